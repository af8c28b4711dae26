package net.minecraft.client.gui.screens.options;

import java.util.List;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's options sub-screen: a list of options that returns to the screen it came from. */
public abstract class OptionsSubScreen extends Screen {
    /** The screen to return to. */
    protected final Screen lastScreen;
    /** The game's options. */
    protected final Options options;
    /** The rows of options, built on each init. */
    protected OptionsList list;

    /** A screen that returns to lastScreen when closed. */
    public OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        list = new OptionsList();
        addOptions();
    }

    /** Adds the rows to the list. */
    protected abstract void addOptions();

    @Override
    public List<AbstractWidget> children() {
        return list.children();
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
