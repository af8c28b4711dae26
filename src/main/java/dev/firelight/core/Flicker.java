package dev.firelight.core;

/**
 * Flame flicker math: the per-kind flicker noise, the packing of sources into a frame, and the
 * per-position flicker factor resolved from that frame.
 */
public final class Flicker {
    /** Loop period of the flicker noise, in time units. */
    public static final int PERIOD = 600;

    /** The most flame sources a frame carries. */
    public static final int MAX_SOURCES = 64;

    /** Frame size: four header floats (source count at index 2), then {@code [x, y, z, encoded]} per source. */
    public static final int FLOATS = 4 + 4 * MAX_SOURCES;

    /** Marker value. */
    public static final float MARK = 1234.5f;

    // Per-kind noise rates, amplitudes and dip strengths, indexed by ordinal.
    private static final int[][] RATES =
            {{5, 11, 23}, {3, 7, 13}, {4, 9, 17}, {6, 13, 29}, {4, 9, 19}, {7, 15, 31}, {1, 3, 7}};

    /**
     * AMPLITUDES, DIPS and RATES all use the same ordinal order. A new FlameKind needs an entry in
     * all three.
     */
    private static final float[] AMPLITUDES = {0.11f, 0.06f, 0.06f, 0.14f, 0.15f, 0.2f, 0.05f};

    private static final float[] DIPS = {1.4f, 0.8f, 1.0f, 1.6f, 1.2f, 1.0f, 0.6f};

    private Flicker() {}

    /** lowbias32 integer hash. */
    public static int hash(int x) {
        x ^= x >>> 16;
        x *= 0x7feb352d;
        x ^= x >>> 15;
        x *= 0x846ca68b;
        x ^= x >>> 16;
        return x;
    }

    /** A 10-bit flame seed from its block coordinate. */
    public static int seed(int x, int y, int z) {
        // Masked to 10 bits, so seeds run 0..1023.
        return hash(x * 73856093 ^ y * 19349663 ^ z * 83492791) & 1023;
    }

    /** Hashed lattice value at integer {@code i}, in [-1, 1]. */
    static float lattice(int seed, int i) {
        // The low 16 bits of the hash are mapped linearly: 0 → -1, 65535 → 1.
        return ((hash(i * 0x9E3779B9 ^ seed) & 0xFFFF) / 65535.0f) * 2.0f - 1.0f;
    }

    /** 1-D value noise, C1-continuous, periodic over {@code period} so it loops seamlessly. */
    static float noise(int seed, float x, int period) {
        float cell = (float) Math.floor(x);
        float f = x - cell;
        // floorMod keeps negative x in range, and wrapping the cell makes point `period` equal
        // point 0, so the noise loops.
        int i = Math.floorMod((int) cell, period);
        // The last cell blends back into lattice point 0, which keeps the loop seamless.
        int j = (i + 1) % period;
        // The 3f² − 2f³ fade has zero slope at both cell ends, which is what makes the noise C1.
        float s = f * f * (3.0f - 2.0f * f);
        float a = lattice(seed, i);
        return a + (lattice(seed, j) - a) * s;
    }

    /** GLSL smoothstep — eases 0→1 as {@code x} crosses [edge0, edge1]. */
    private static float smoothstep(float edge0, float edge1, float x) {
        // edge1 must differ from edge0 or this divides by zero.
        float t = Math.max(0.0f, Math.min(1.0f, (x - edge0) / (edge1 - edge0)));
        return t * t * (3.0f - 2.0f * t);
    }

    /**
     * This flame's flicker offset at {@code time}: the kind's layered noise minus random dips,
     * scaled by the kind's amplitude.
     */
    public static float value(FlameKind kind, int seed, float time) {
        int k = kind.ordinal();
        int[] r = RATES[k];
        // Each octave runs r times faster over an r-times-longer period, so all of them loop after
        // PERIOD time units. For example, with rate 5 at time 600, x = 3000 wraps to 0.
        float n = 0.5f * noise(seed, time * r[0], r[0] * PERIOD)
                + 0.3f * noise(seed + 101, time * r[1], r[1] * PERIOD)
                + 0.2f * noise(seed + 202, time * r[2], r[2] * PERIOD);
        // Dips follow one slow octave and only start once that noise passes 0.35, reaching full
        // strength at 0.9.
        float dip = smoothstep(0.35f, 0.9f, noise(seed + 303, time, PERIOD));
        return AMPLITUDES[k] * (n - DIPS[k] * dip);
    }

    /**
     * Packs a source's light level and flicker value into one float ({@code level * 8 + 4 + n}).
     * The value is clamped to just under ±4 so it can't spill into a neighbouring level.
     */
    public static float encode(int level, float n) {
        // Level 14 with n = 0.5 gives 116.5. factor() recovers floor(116.5 / 8) = 14 and 116.5 −
        // 112 − 4 = 0.5. The clamp keeps the offset inside its 8-wide slot.
        return level * 8 + 4 + Math.max(-3.99f, Math.min(3.99f, n));
    }

    /**
     * The flicker multiplier at a point lit to {@code level}: the reach-weighted average of the
     * nearby sources' flicker, scaled by how much the brightest source accounts for the light there.
     * Returns 1 when no source reaches the point.
     */
    public static float factor(float[] frame, double x, double y, double z, float level) {
        // The count is capped, so a bad header cannot index past the frame.
        int count = Math.min((int) frame[2], MAX_SOURCES);
        // Points lit below 0.5 keep a factor of 1.
        if (count > 0 && !(level < 0.5f)) {
            float total = 0.0f;
            float numerator = 0.0f;
            float brightest = 0.0f;
            for (int j = 0; j < count; j++) {
                int k = 4 + j * 4;
                float encoded = frame[k + 3];
                float scale = (float) Math.floor(encoded / 8.0f);
                // Reach is measured as Manhattan distance, so a level-14 source reaches points
                // whose axis distances sum to under 14.
                float dist = (float) (Math.abs(x - frame[k]) + Math.abs(y - frame[k + 1])
                        + Math.abs(z - frame[k + 2]));
                float brightness = scale - dist;
                if (brightness <= 0.0f) continue;
                // Squaring the weight lets nearer, brighter sources dominate the average.
                float w = brightness * brightness;
                total += w;
                numerator += w * (encoded - scale * 8.0f - 4.0f);
                brightest = Math.max(brightest, brightness);
            }
            if (total == 0.0f) return 1.0f;
            // Flicker only shows where the brightest source is within about 3.5 levels of the
            // light there. For brightest 10, level 14 gives 0 and level 12 gives 0.75.
            float coverage = Math.min(1.0f,
                    Math.max(0.0f, (brightest + 3.5f - level) * 0.5f));
            // level is at least 0.5 here, so this never divides by zero.
            float halo = Math.min(1.0f, brightest / level);
            // Clamped so a deep dip never produces a negative multiplier.
            return Math.max(0.0f, 1.0f + (numerator / total) * halo * coverage);
        }
        return 1.0f;
    }
}
