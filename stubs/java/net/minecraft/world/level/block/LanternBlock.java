package net.minecraft.world.level.block;

/** Stand-in for Minecraft's LanternBlock: a lantern. */
public class LanternBlock extends Block {
    /** One giving the given light. */
    public LanternBlock(int light) {
        super(light);
    }
}
