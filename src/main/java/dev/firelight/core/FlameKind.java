package dev.firelight.core;

/** The kinds of flame, each with its own flicker. */
public enum FlameKind {
    /**
     * Order matters: Flicker's per-kind tables are indexed by ordinal.
     */
    TORCH, SOUL, LANTERN, CANDLE, CAMPFIRE, FIRE, FURNACE;

    private static final FlameKind[] VALUES = values();

    public static FlameKind byIndex(int index) {
        // Out-of-range indices fall back to TORCH instead of throwing.
        return index >= 0 && index < VALUES.length ? VALUES[index] : TORCH;
    }
}
