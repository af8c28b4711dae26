package dev.firelight.client.gui;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

/** An options screen of rows of two widgets, over the game's options sub-screen. */
public abstract class FirelightOptionsScreen extends OptionsSubScreen {
    /** A screen that returns to lastScreen when closed. */
    protected FirelightOptionsScreen(Screen lastScreen, Options options, Component title) {
        super(lastScreen, options, title);
    }

    /** Adds the rows; called each time the screen is initialised. */
    @Override
    protected abstract void addOptions();

    /** Adds a row of two widgets; a null right leaves the row's second place empty. */
    protected void addRow(AbstractWidget left, AbstractWidget right) {
        list.addSmall(left, right);
    }

    /** Gives the widget a tooltip and hands it back. */
    protected <T extends AbstractWidget> T tooltip(T widget, Component text) {
        widget.setTooltip(Tooltip.create(text));
        return widget;
    }

    /** A button of the given width. */
    protected Button button(Component text, int width, Button.OnPress onPress) {
        return Button.builder(text, onPress).width(width).build();
    }
}
