package dev.firelight.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FlickerTest {
    /** A frame holding one source at the origin. */
    private static float[] frame(int level, float flicker) {
        float[] frame = new float[Flicker.FLOATS];
        frame[2] = 1;
        frame[7] = Flicker.encode(level, flicker);
        return frame;
    }

    @Test
    void factorFollowsTheNearSourceAndNeverGoesNegative() {
        // Brightness 13 at a point lit to 13: full coverage and halo.
        assertEquals(1.5f, Flicker.factor(frame(14, 0.5f), 1, 0, 0, 13), 1e-5f);
        assertEquals(0f, Flicker.factor(frame(14, -9f), 1, 0, 0, 13));
    }

    @Test
    void factorIsOneWhereTheSourceDoesNotShow() {
        float[] frame = frame(14, 0.5f);
        assertEquals(1f, Flicker.factor(frame, 20, 0, 0, 13));
        assertEquals(1f, Flicker.factor(frame, 1, 0, 0, 0.25f));
        // Lit far brighter than the source reaches there.
        assertEquals(1f, Flicker.factor(frame, 10, 0, 0, 14));
        frame[2] = 1000;
        assertEquals(1f, Flicker.factor(frame, 20, 0, 0, 13));
    }

    @Test
    void encodeKeepsTheLevelAndTheNoiseLoops() {
        assertEquals(14, (int) Math.floor(Flicker.encode(14, 9f) / 8));
        assertEquals(14, (int) Math.floor(Flicker.encode(14, -9f) / 8));
        int seed = Flicker.seed(3, 64, 0);
        assertEquals(Flicker.value(FlameKind.CANDLE, seed, 0), Flicker.value(FlameKind.CANDLE, seed, Flicker.PERIOD));
    }
}
