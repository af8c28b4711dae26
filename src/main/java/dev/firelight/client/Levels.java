package dev.firelight.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/** Level lookups behind one signature each. */
public final class Levels {
    private Levels() {
    }

    /** The lowest section y of the level. */
    public static int minSectionY(LevelHeightAccessor level) {
        return level.getMinSectionY();
    }

    /** The highest section y of the level. */
    public static int maxSectionY(LevelHeightAccessor level) {
        return level.getMaxSectionY();
    }

    /** The full chunk at a column, or null when it is not loaded. */
    public static ChunkAccess chunk(ClientLevel level, int x, int z) {
        // Passing false never loads or generates the chunk; an unloaded column yields null.
        return level.getChunk(x, z, ChunkStatus.FULL, false);
    }

    public static int chunkX(ChunkPos pos) {
        return pos.x();
    }

    public static int chunkZ(ChunkPos pos) {
        return pos.z();
    }

    /**
     * Whether the tracker needs to walk a section's blocks at all. {@code maybeHas} is a palette
     * check, far cheaper than inspecting every blockstate.
     */
    public static boolean mayHaveFlames(LevelChunkSection section) {
        // Null or all-air sections have nothing to check. The palette may still list states no
        // longer present, which the full scan then filters out.
        return section != null && !section.hasOnlyAir() && section.maybeHas(Flames::maybeFlame);
    }
}
