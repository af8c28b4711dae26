package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's slider: a handle whose position, 0..1, follows the mouse. */
public abstract class AbstractSliderButton extends AbstractWidget {
    /** The handle's position, 0 at the left end and 1 at the right. */
    protected double value;

    /** A slider at x, y with its handle at value. */
    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // The handle's track starts and ends 4 pixels in from the edges.
        double old = value;
        value = Math.max(0.0, Math.min(1.0, (mouseX - (x + 4)) / (width - 8)));
        if (value != old) {
            applyValue();
        }
        updateMessage();
    }

    /** Relabels the slider from its value. */
    protected abstract void updateMessage();

    /** Hands the value on to what the slider sets. */
    protected abstract void applyValue();
}
