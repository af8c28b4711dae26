package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's widget: a box with a label and a tooltip that the player clicks. */
public abstract class AbstractWidget {
    /** Left edge on the screen. */
    protected int x;
    /** Width in pixels. */
    protected final int width;
    private Component message;
    private Tooltip tooltip;

    /** A widget at x, y of the given size. */
    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.width = width;
        this.message = message;
    }

    /** The label. */
    public Component getMessage() {
        return message;
    }

    /** Changes the label. */
    public void setMessage(Component message) {
        this.message = message;
    }

    /** The tooltip, or null. */
    public Tooltip getTooltip() {
        return tooltip;
    }

    /** Sets the tooltip. */
    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /** The player's click at a screen position on the widget. */
    public abstract void onClick(double mouseX, double mouseY);
}
