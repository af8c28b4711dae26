package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's block state properties: only LIT is used. */
public final class BlockStateProperties {
    /** Whether a candle, campfire or furnace burns. */
    public static final BooleanProperty LIT = new BooleanProperty("lit");

    private BlockStateProperties() {
    }
}
