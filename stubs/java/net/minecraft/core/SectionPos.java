package net.minecraft.core;

/** Stand-in for Minecraft's section position helpers. */
public final class SectionPos {
    private SectionPos() {
    }

    /** One long per section: 22 bits of x, 22 of z, 20 of y. */
    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFF) << 42 | ((long) z & 0x3FFFFF) << 20 | (long) y & 0xFFFFF;
    }

    /** The section a block coordinate lies in. */
    public static int blockToSectionCoord(int coord) {
        return coord >> 4;
    }
}
