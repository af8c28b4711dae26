package net.minecraft.world.level.block;

/** Stand-in for Minecraft's AbstractCandleBlock: a candle, unlit when placed. */
public class AbstractCandleBlock extends Block {
    /** One giving the given light while lit. */
    public AbstractCandleBlock(int light) {
        super(light, false);
    }
}
