package net.minecraft.world.level.chunk;

/** Stand-in for Minecraft's chunk: its sections, bottom first. */
public abstract class ChunkAccess {
    private final LevelChunkSection[] sections;

    /** A chunk of empty sections. */
    protected ChunkAccess(int sectionCount) {
        sections = new LevelChunkSection[sectionCount];
        for (int i = 0; i < sectionCount; i++) {
            sections[i] = new LevelChunkSection();
        }
    }

    /** The sections, from the level's lowest. */
    public LevelChunkSection[] getSections() {
        return sections;
    }
}
