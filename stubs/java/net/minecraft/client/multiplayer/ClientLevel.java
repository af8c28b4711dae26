package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/**
 * Stand-in for Minecraft's client level: the chunks the server has sent, their block states in
 * 16x16x16 sections, and the entities drawn.
 */
public class ClientLevel implements LevelHeightAccessor {
    private final int minSectionY;
    private final int maxSectionY;
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    /** A level whose sections run from minSectionY to maxSectionY. */
    public ClientLevel(int minSectionY, int maxSectionY) {
        this.minSectionY = minSectionY;
        this.maxSectionY = maxSectionY;
    }

    @Override
    public int getMinSectionY() {
        return minSectionY;
    }

    @Override
    public int getMaxSectionY() {
        return maxSectionY;
    }

    /** The chunk of a column, or null when the level does not hold it; a client never generates one. */
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load) {
        return chunks.get(new ChunkPos(x, z));
    }

    /** Called once a chunk's data has arrived: the level holds the column from now on. */
    public void onChunkLoaded(ChunkPos pos) {
        chunks.computeIfAbsent(pos, p -> new LevelChunk(p, maxSectionY - minSectionY + 1));
    }

    /** Drops a chunk the server no longer sends. */
    public void unload(LevelChunk chunk) {
        chunks.remove(chunk.getPos());
    }

    /** The block state at a position; air where the level holds nothing. */
    public BlockState getBlockState(BlockPos pos) {
        LevelChunkSection section = section(pos);
        return section == null ? Blocks.AIR.defaultBlockState()
                : section.getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    /** Sets a block, as a server update does; false where the level holds no chunk. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        LevelChunkSection section = section(pos);
        if (section == null) {
            return false;
        }
        BlockState old = section.setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
        if (old != state) {
            sendBlockUpdated(pos, old, state, flags);
        }
        return true;
    }

    /** Tells the renderer that a block changed. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // The renderer's rebuild of the section is not stood in for.
    }

    /** Block light at a position: each block's emission less the steps to it, with nothing in the way. */
    public int getBlockLight(BlockPos pos) {
        int light = 0;
        for (int dx = -14; dx <= 14; dx++) {
            for (int dy = -14; dy <= 14; dy++) {
                for (int dz = -14; dz <= 14; dz++) {
                    BlockPos at = new BlockPos(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    int steps = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                    light = Math.max(light, getBlockState(at).getLightEmission() - steps);
                }
            }
        }
        return light;
    }

    /** Adds an entity the server sent. */
    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    /** The entities drawn this frame. */
    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }

    private LevelChunkSection section(BlockPos pos) {
        LevelChunk chunk = chunks.get(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4));
        int index = (pos.getY() >> 4) - minSectionY;
        return chunk == null || index < 0 || index >= chunk.getSections().length ? null : chunk.getSections()[index];
    }
}
