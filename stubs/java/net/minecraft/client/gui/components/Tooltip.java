package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's tooltip: the text shown over a widget. */
public record Tooltip(Component message) {
    /** A tooltip showing the text. */
    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }
}
