package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's button: a label that runs an action when pressed. */
public class Button extends AbstractWidget {
    /** What a press does. */
    public interface OnPress {
        /** Runs when the button is pressed. */
        void onPress(Button button);
    }

    private final OnPress onPress;

    private Button(int width, Component message, OnPress onPress) {
        super(0, 0, width, 20, message);
        this.onPress = onPress;
    }

    /** Starts a button with a label and an action. */
    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    /** Builds a button. */
    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int width = 150;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** Sets the width in pixels. */
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        /** The button. */
        public Button build() {
            return new Button(width, message, onPress);
        }
    }
}
