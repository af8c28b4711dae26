package net.minecraft.world.item;

/** Stand-in for Minecraft's item. */
public class Item {
}
