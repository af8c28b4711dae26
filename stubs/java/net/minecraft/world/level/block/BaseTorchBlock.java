package net.minecraft.world.level.block;

/** Stand-in for Minecraft's BaseTorchBlock: a torch, on the floor or a wall. */
public class BaseTorchBlock extends Block {
    /** One giving the given light. */
    public BaseTorchBlock(int light) {
        super(light);
    }
}
