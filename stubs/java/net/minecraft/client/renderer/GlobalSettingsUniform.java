package net.minecraft.client.renderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft's GlobalSettingsUniform: the size of the shaders' std140 Globals block
 * (ivec3 CameraBlockPos, vec3 CameraOffset, vec2 ScreenSize, float GlintAlpha, float GameTime,
 * int MenuBlurRadius, int UseRgss) and the per-frame fill of its fields.
 */
public class GlobalSettingsUniform {
    /** The block, as the game uploads it after each update. */
    public final ByteBuffer buffer = ByteBuffer.allocateDirect(size()).order(ByteOrder.nativeOrder());

    private static int size() {
        // std140 offsets: the ivec3 at 0, the vec3 at 16, the vec2 at 32, then four scalars to 56.
        return 56;
    }

    /** Writes this frame's fields into the buffer. */
    public void update(int width, int height, float glintAlpha, float gameTime, int menuBlurRadius,
            Vec3 camera, boolean useRgss) {
        int x = (int) Math.floor(camera.x);
        int y = (int) Math.floor(camera.y);
        int z = (int) Math.floor(camera.z);
        buffer.clear();
        buffer.putInt(0, x).putInt(4, y).putInt(8, z);
        buffer.putFloat(16, (float) (camera.x - x)).putFloat(20, (float) (camera.y - y)).putFloat(24, (float) (camera.z - z));
        buffer.putFloat(32, width).putFloat(36, height).putFloat(40, glintAlpha).putFloat(44, gameTime);
        buffer.putInt(48, menuBlurRadius).putInt(52, useRgss ? 1 : 0);
    }
}
