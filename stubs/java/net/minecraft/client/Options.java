package net.minecraft.client;

/** Stand-in for Minecraft's game options; Firelight only passes them on. */
public class Options {
}
