package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's chunk section: 16x16x16 block states and the palette of states it has held. */
public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    // As in the game, the palette keeps states that are no longer placed.
    private final List<BlockState> palette = new ArrayList<>();
    private int nonAir;

    /** A section of air. */
    public LevelChunkSection() {
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
        palette.add(Blocks.AIR.defaultBlockState());
    }

    /** The state at local x, y, z, each 0..15. */
    public BlockState getBlockState(int x, int y, int z) {
        return states[y << 8 | z << 4 | x];
    }

    /** Sets the state at local x, y, z and gives back the one it replaced. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        BlockState old = states[y << 8 | z << 4 | x];
        states[y << 8 | z << 4 | x] = state;
        nonAir += (state.getBlock() == Blocks.AIR ? 0 : 1) - (old.getBlock() == Blocks.AIR ? 0 : 1);
        if (!palette.contains(state)) {
            palette.add(state);
        }
        return old;
    }

    /** Whether every block is air. */
    public boolean hasOnlyAir() {
        return nonAir == 0;
    }

    /** Whether the palette holds a state that passes the test. */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        return palette.stream().anyMatch(predicate);
    }
}
