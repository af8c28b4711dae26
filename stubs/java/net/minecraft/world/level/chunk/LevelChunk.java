package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

/** Stand-in for Minecraft's loaded chunk: a chunk with its position. */
public class LevelChunk extends ChunkAccess {
    private final ChunkPos pos;

    /** An empty chunk at pos. */
    public LevelChunk(ChunkPos pos, int sectionCount) {
        super(sectionCount);
        this.pos = pos;
    }

    /** Where the chunk is. */
    public ChunkPos getPos() {
        return pos;
    }
}
