package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's block: its states and the light it gives. */
public class Block {
    private final BlockState defaultState;

    /** A block without a LIT property, giving light at all times. */
    public Block(int light) {
        defaultState = new BlockState(this, light, null);
    }

    /** A block with a LIT property, lit or not by default; it gives light only while lit. */
    public Block(int light, boolean lit) {
        defaultState = new BlockState(this, light, lit);
    }

    /** The state a placed block starts in. */
    public BlockState defaultBlockState() {
        return defaultState;
    }
}
