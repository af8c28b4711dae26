package net.irisshaders.iris.pipeline.transform;

/** Stand-in for Iris's shader stage type. */
public enum PatchShaderType {
    VERTEX, GEOMETRY, FRAGMENT
}
