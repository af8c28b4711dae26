package net.minecraft.world.level.chunk.status;

/** Stand-in for Minecraft's chunk status; only a full chunk is asked for. */
public final class ChunkStatus {
    /** A chunk ready for play. */
    public static final ChunkStatus FULL = new ChunkStatus();

    private ChunkStatus() {
    }
}
