package net.minecraft.client.gui.screens;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's screen: a title, widgets, and what happens when it opens and closes. */
public abstract class Screen {
    /** The client showing the screen, set when it opens. */
    protected Minecraft minecraft;
    private final Component title;

    /** A screen with a title. */
    protected Screen(Component title) {
        this.title = title;
    }

    /** The screen's title. */
    public Component getTitle() {
        return title;
    }

    /** Called by the client each time the screen opens; builds the widgets anew. */
    public final void init(Minecraft minecraft) {
        this.minecraft = minecraft;
        init();
    }

    /** Builds the widgets. */
    protected void init() {
    }

    /** The widgets the player can use, top to bottom, left to right. */
    public List<AbstractWidget> children() {
        return List.of();
    }

    /** Called when another screen takes this one's place. */
    public void removed() {
    }

    /** Closes the screen, as Escape does. */
    public void onClose() {
        minecraft.setScreen(null);
    }
}
