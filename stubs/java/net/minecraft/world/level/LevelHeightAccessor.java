package net.minecraft.world.level;

/** Stand-in for Minecraft's level height bounds, in sections. */
public interface LevelHeightAccessor {
    /** The lowest section y. */
    int getMinSectionY();

    /** The highest section y. */
    int getMaxSectionY();
}
