package net.coderbot.iris.pipeline.transform;

import java.util.Map;

import net.irisshaders.iris.pipeline.transform.PatchShaderType;

/** Stand-in for the TransformPatcher of older Iris versions, the same as the newer one. */
public final class TransformPatcher {
    private TransformPatcher() {
    }

    /** The sources by stage, in a map that may be changed. */
    public static Map<PatchShaderType, String> patchSodium(String vertex, String geometry, String fragment) {
        return net.irisshaders.iris.pipeline.transform.TransformPatcher.patchSodium(vertex, geometry, fragment);
    }
}
