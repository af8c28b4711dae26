package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Stand-in for Minecraft's game renderer: the main camera. */
public class GameRenderer {
    private final Camera mainCamera = new Camera();

    /** The camera the level is drawn from. */
    public Camera mainCamera() {
        return mainCamera;
    }
}
