package dev.firelight.client;

import dev.firelight.core.Flicker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.minecraft.world.phys.Vec3;

/**
 * The per-frame data the shaders read: four info floats (time, strength, source count, a fixed
 * marker value) followed by one vec4 per source (camera-relative position and encoded flickered
 * level).
 */
public final class FlickerFrame {
    /** Buffer size in bytes. */
    public static final int BYTES = 1040;

    private static final long START = System.nanoTime();

    /**
     * 4 info floats plus 64 vec4 sources: (4 + 64 * 4) * 4 = 1040 bytes, 260 floats.
     */
    private static final float[] FRAME = new float[BYTES / 4];
    /**
     * Direct and in native order so it can be uploaded as it is.
     */
    private static final ByteBuffer BYTES_BUFFER = ByteBuffer.allocateDirect(BYTES).order(ByteOrder.nativeOrder());
    private static double cameraX;
    private static double cameraY;
    private static double cameraZ;
    // The source count written to the buffer; zero while a shader pack is in use without the
    // terrain patch applied.
    private static int sent;

    private FlickerFrame() {
    }

    /** The shader time this frame: seconds since startup, wrapped to ten minutes. */
    public static float time() {
        double seconds = (System.nanoTime() - START) / 1_000_000_000.0;
        // Wrapped so the float keeps fine steps; the shaders see time jump back to 0 every 600
        // seconds.
        return (float) (seconds % Flicker.PERIOD);
    }

    /** Refreshes the frame from the tracker's snapshot, relative to the camera. */
    public static void update(Vec3 camera) {
        float time = time();
        float strength = FirelightClient.config().strength();

        FRAME[0] = time;
        FRAME[1] = strength;
        FRAME[3] = Flicker.MARK;
        FlameTracker.Snapshot snapshot = FlameTracker.snapshot();
        // Without a camera no sources are written; the last known camera position is kept.
        int count = FirelightClient.active() && camera != null ? snapshot.count() : 0;
        FRAME[2] = count;
        // FRAME[2] keeps the real count for flicker(); only the uploaded buffer uses sent.
        sent = Compat.shaderPackInUse() && !ShaderPatches.applied(ShaderPatches.IRIS_TERRAIN) ? 0 : count;
        if (camera != null) {
            cameraX = camera.x;
            cameraY = camera.y;
            cameraZ = camera.z;
        }

        // Loops over count, not sent, so FRAME stays complete for flicker() even when nothing is
        // uploaded.
        for (int i = 0; i < count; i++) {
            int base = 4 + i * 4;
            // Measure from the block centre rather than its corner.
            FRAME[base] = (float) (snapshot.x()[i] + 0.5 - cameraX);
            FRAME[base + 1] = (float) (snapshot.y()[i] + 0.5 - cameraY);
            FRAME[base + 2] = (float) (snapshot.z()[i] + 0.5 - cameraZ);
            FRAME[base + 3] = Flicker.encode(snapshot.levels()[i],
                    Flicker.value(snapshot.kinds()[i], snapshot.seeds()[i], time) * strength);
        }

        BYTES_BUFFER.clear();
        // Write the sent slots, then zero the rest so no stale sources remain.
        for (int i = 0; i < 4 + sent * 4; i++) {
            BYTES_BUFFER.putFloat(i * 4, FRAME[i]);
        }
        // Replaces the count slot the loop above copied from FRAME[2].
        BYTES_BUFFER.putFloat(8, sent);
        for (int i = 4 + sent * 4; i < FRAME.length; i++) {
            BYTES_BUFFER.putFloat(i * 4, 0F);
        }
    }

    /** The buffer, rewound and ready to upload. */
    public static ByteBuffer bytes() {
        // clear() resets position and limit only; the contents stay.
        BYTES_BUFFER.clear();
        return BYTES_BUFFER;
    }

    /** Copies the frame into a buffer at an absolute offset, in native byte order. */
    public static void writeTo(ByteBuffer target, int offset) {
        // Absolute puts on a duplicate leave the target's own position and byte order untouched.
        ByteBuffer out = target.duplicate().order(ByteOrder.nativeOrder());
        for (int i = 0; i < FRAME.length; i++) {
            // Reads the uploaded buffer, so slots past sent come out as zero.
            out.putFloat(offset + i * 4, BYTES_BUFFER.getFloat(i * 4));
        }
    }

    /**
     * Scales the block light in the low byte of a packed light value by the flicker of the flames
     * near a point, clamped to 0..240.
     */
    public static int flicker(int packed, double x, double y, double z) {
        int block = packed & 0xFF;
        // No block light or no sources means there is nothing to scale.
        if (block == 0 || FRAME[2] == 0F) {
            return packed;
        }
        // block / 16F turns the packed value into a light level, e.g. 240 gives 15.
        float factor = Flicker.factor(FRAME, x - cameraX, y - cameraY, z - cameraZ, block / 16F);
        int flickered = Math.max(0, Math.min(240, Math.round(block * factor)));
        return packed & ~0xFF | flickered;
    }

    /** The source count written into the last frame's buffer. */
    public static int count() {
        return sent;
    }
}
