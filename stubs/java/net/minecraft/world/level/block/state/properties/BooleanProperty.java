package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's true-or-false block state property. */
public record BooleanProperty(String name) {
}
