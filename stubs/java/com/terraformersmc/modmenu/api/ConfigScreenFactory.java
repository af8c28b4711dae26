package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

/** Stand-in for Mod Menu's config screen factory. */
@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    /** The config screen, returning to parent when closed. */
    S create(Screen parent);
}
