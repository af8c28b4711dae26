package dev.firelight.client;

import java.nio.ByteBuffer;

import net.minecraft.world.phys.Vec3;

/**
 * Enlarges the game's Globals buffer and writes the flicker data into it after the block's own
 * fields.
 */
public final class GlobalsHook {
    /**
     * Where the flicker fields start: the block's own size rounded up to std140's 16-byte vec4
     * alignment, as the shader places FirelightInfo. -1 until the buffer has been sized.
     */
    private static volatile int offset = -1;

    private GlobalsHook() {
    }

    /** The Globals block size with room for the flicker data after the game's own fields. */
    public static int blockSize(int size) {
        offset = (size + 15) & ~15;
        return offset + FlickerFrame.BYTES;
    }

    /** Refreshes the frame from the camera and writes it into the game's Globals buffer. */
    public static void frame(Vec3 camera, ByteBuffer buffer) {
        try {
            FlickerFrame.update(camera);
            // As in SodiumHook: nothing until the buffer is enlarged and the shader has the fields.
            if (offset < 0 || !ShaderPatches.applied(ShaderPatches.VANILLA_GLOBALS) || Compat.shaderPackInUse()) {
                return;
            }
            int at = buffer.position() + offset;
            if (at + FlickerFrame.BYTES <= buffer.limit()) {
                FlickerFrame.writeTo(buffer, at);
            }
        } catch (RuntimeException e) {
            FirelightClient.fail(e);
        }
    }
}
