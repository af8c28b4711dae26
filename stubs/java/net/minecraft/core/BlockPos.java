package net.minecraft.core;

/** Stand-in for Minecraft's block position. */
public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    /** The block at x, y, z. */
    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** East-west coordinate. */
    public int getX() {
        return x;
    }

    /** Height. */
    public int getY() {
        return y;
    }

    /** North-south coordinate. */
    public int getZ() {
        return z;
    }
}
