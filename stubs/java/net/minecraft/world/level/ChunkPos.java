package net.minecraft.world.level;

/** Stand-in for Minecraft's chunk position. */
public record ChunkPos(int x, int z) {
}
