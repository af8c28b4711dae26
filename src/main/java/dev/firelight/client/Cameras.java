package dev.firelight.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/** The camera position, read from the game renderer's main camera. */
public final class Cameras {
    private Cameras() {
    }

    /**
     * Reads the main camera's current position on every call, nothing cached.
     */
    public static Vec3 position(Minecraft mc) {
        return mc.gameRenderer.mainCamera().position();
    }
}
