package dev.firelight.client;

import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.BaseTorchBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;

/**
 * The blocks whose light flickers. Redstone torches are not among them.
 */
public final class Torches {
    /** Whether candles are among them, as well as torches. */
    public static final boolean CANDLES = true;

    private Torches() {}

    /**
     * Redstone torches are torch blocks too, so they are excluded by type.
     */
    public static boolean isTorch(Block block) {
        return block instanceof BaseTorchBlock && !(block instanceof RedstoneTorchBlock);
    }

    /**
     * Checks only the block type, not whether the candle is lit.
     */
    public static boolean isCandle(Block block) {
        return block instanceof AbstractCandleBlock;
    }

    public static boolean isLantern(Block block) {
        return block instanceof LanternBlock;
    }
}
