package net.minecraft.world.level.block;

/** Stand-in for Minecraft's BaseFireBlock: fire. */
public class BaseFireBlock extends Block {
    /** One giving the given light. */
    public BaseFireBlock(int light) {
        super(light);
    }
}
