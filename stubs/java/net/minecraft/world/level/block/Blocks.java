package net.minecraft.world.level.block;

/** Stand-in for Minecraft's block registry: the blocks Firelight tells apart, with the game's light levels. */
public final class Blocks {
    public static final Block AIR = new Block(0);
    public static final Block STONE = new Block(0);
    public static final Block TORCH = new BaseTorchBlock(14);
    public static final Block WALL_TORCH = new BaseTorchBlock(14);
    public static final Block SOUL_TORCH = new BaseTorchBlock(10);
    public static final Block SOUL_WALL_TORCH = new BaseTorchBlock(10);
    public static final Block REDSTONE_TORCH = new RedstoneTorchBlock(7);
    public static final Block LANTERN = new LanternBlock(15);
    public static final Block SOUL_LANTERN = new LanternBlock(10);
    public static final Block JACK_O_LANTERN = new Block(15);
    /**
     * In the game a candle gives 3 light per candle, up to 12; this gives 3.
     */
    public static final Block CANDLE = new AbstractCandleBlock(3);
    public static final Block CAMPFIRE = new CampfireBlock(15);
    public static final Block SOUL_CAMPFIRE = new CampfireBlock(10);
    public static final Block FIRE = new BaseFireBlock(15);
    public static final Block SOUL_FIRE = new BaseFireBlock(10);
    public static final Block FURNACE = new AbstractFurnaceBlock(13);

    private Blocks() {
    }
}
