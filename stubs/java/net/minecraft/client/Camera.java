package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's camera: where it is. */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);

    /** Where the camera is. */
    public Vec3 position() {
        return position;
    }

    /** Moves the camera, as the player's movement does. */
    public void setPosition(Vec3 position) {
        this.position = position;
    }
}
