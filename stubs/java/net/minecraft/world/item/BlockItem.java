package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** Stand-in for Minecraft's block item: an item that places a block. */
public class BlockItem extends Item {
    private final Block block;

    /** The item of a block. */
    public BlockItem(Block block) {
        this.block = block;
    }

    /** The block it places. */
    public Block getBlock() {
        return block;
    }
}
