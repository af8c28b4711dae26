package net.minecraft.world.level.block;

/** Stand-in for Minecraft's AbstractFurnaceBlock: a furnace, lit while it smelts. */
public class AbstractFurnaceBlock extends Block {
    /** One giving the given light while lit. */
    public AbstractFurnaceBlock(int light) {
        super(light, false);
    }
}
