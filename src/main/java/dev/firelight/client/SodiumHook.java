package dev.firelight.client;

import java.nio.ByteBuffer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Enlarges Sodium's globals buffer and writes the flicker data into it.
 */
public final class SodiumHook {
    /**
     * Byte offset of the flicker data within Sodium's globals block. 192 = two mat4 (128) + vec4
     * (16) + four vec2 (32) + float and bool (8) = 184, rounded up to the 16-byte vec4 alignment.
     */
    public static final int OFFSET = 192;
    private static final Logger LOGGER = LogManager.getLogger(FirelightClient.MOD_ID);
    private static volatile boolean sized;
    private static volatile boolean ran;

    private SodiumHook() {}

    /**
     * 1280 covers OFFSET 192 plus the 1040 bytes of flicker data (1232). Never shrinks a larger
     * buffer.
     */
    public static int blockSize(int size) {
        sized = true;
        return Math.max(size, 1280);
    }

    public static void write(ByteBuffer buffer) {
        // Writes nothing until the buffer has been enlarged and the shader actually has the
        // fields.
        if (!sized || !ShaderPatches.applied(ShaderPatches.SODIUM_GLOBALS)) {
            return;
        }
        int offset = buffer.position() + OFFSET;
        if (offset + FlickerFrame.BYTES > buffer.limit() || Compat.shaderPackInUse()) {
            return;
        }
        FlickerFrame.writeTo(buffer, offset);
        if (!ran) {
            ran = true;
            LOGGER.info("Sodium found: flicker data sent to its terrain shader");
        }
    }

    /** Whether flicker data has been written to Sodium's buffer. */
    public static boolean ran() {
        return ran;
    }
}
