package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Stand-in for Minecraft's block state: a block, lit or not where it has the LIT property. There is
 * one object per state, so states compare by identity as in the game.
 */
public final class BlockState {
    private final Block block;
    private final int light;
    private final Boolean lit;
    private final BlockState other;

    /** A block's state; with a LIT value it also makes its twin of the other value. */
    public BlockState(Block block, int light, Boolean lit) {
        this.block = block;
        this.light = light;
        this.lit = lit;
        this.other = lit == null ? this : new BlockState(this);
    }

    private BlockState(BlockState twin) {
        this.block = twin.block;
        this.light = twin.light;
        this.lit = !twin.lit;
        this.other = twin;
    }

    /** The block. */
    public Block getBlock() {
        return block;
    }

    /** Whether the state has the property. */
    public boolean hasProperty(BooleanProperty property) {
        return property == BlockStateProperties.LIT && lit != null;
    }

    /** The property's value; throws when the state lacks it, as the game does. */
    public Boolean getValue(BooleanProperty property) {
        if (!hasProperty(property)) {
            throw new IllegalArgumentException("no property " + property.name() + " on this block");
        }
        return lit;
    }

    /** The state with the property set to value. */
    public BlockState setValue(BooleanProperty property, boolean value) {
        return getValue(property) == value ? this : other;
    }

    /** The light the block gives, none while unlit. */
    public int getLightEmission() {
        return Boolean.FALSE.equals(lit) ? 0 : light;
    }
}
