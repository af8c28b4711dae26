package net.minecraft.world.level.block;

/** Stand-in for Minecraft's redstone torch: a torch that gives a little light and does not burn. */
public class RedstoneTorchBlock extends BaseTorchBlock {
    /** One giving the given light. */
    public RedstoneTorchBlock(int light) {
        super(light);
    }
}
