package net.irisshaders.iris.pipeline.transform;

import java.util.EnumMap;
import java.util.Map;


/** Stand-in for Iris's TransformPatcher: the shader pack's terrain sources it hands Sodium, by stage. */
public final class TransformPatcher {
    private TransformPatcher() {
    }

    /** The sources by stage, in a map that may be changed; Iris's own rewriting is not stood in for. */
    public static Map<PatchShaderType, String> patchSodium(String vertex, String geometry, String fragment) {
        Map<PatchShaderType, String> shaders = new EnumMap<>(PatchShaderType.class);
        shaders.put(PatchShaderType.VERTEX, vertex);
        shaders.put(PatchShaderType.GEOMETRY, geometry);
        shaders.put(PatchShaderType.FRAGMENT, fragment);
        return shaders;
    }
}
