package dev.firelight.client;

import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.api.v0.IrisApi;

/** Which optional mods are present and what they are doing. */
public final class Compat {
    /** Mods that light the world around held items. */
    private static final List<String> DYNAMIC_LIGHTS = List.of("lambdynlights", "ryoamiclights", "sodiumdynamiclights");

    private Compat() {
    }

    /** Whether a dynamic-lights mod is loaded, so that held lights count as flames. */
    public static boolean dynamicLights() {
        return DYNAMIC_LIGHTS.stream().anyMatch(FabricLoader.getInstance()::isModLoaded);
    }

    /** Whether Iris is loaded and has a shader pack in use. */
    public static boolean shaderPackInUse() {
        // Iris's API is only touched when Iris is there to provide it.
        return FabricLoader.getInstance().isModLoaded("iris") && IrisApi.getInstance().isShaderPackInUse();
    }
}
