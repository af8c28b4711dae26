package dev.firelight.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Opens screens behind one signature. */
public final class ScreenOpener {
    private ScreenOpener() {
    }

    /** Shows the screen in place of the current one. */
    public static void open(Minecraft minecraft, Screen screen) {
        minecraft.setScreen(screen);
    }
}
