package net.minecraft.world.level.block;

/** Stand-in for Minecraft's CampfireBlock: a campfire, lit when placed. */
public class CampfireBlock extends Block {
    /** One giving the given light while lit. */
    public CampfireBlock(int light) {
        super(light, true);
    }
}
