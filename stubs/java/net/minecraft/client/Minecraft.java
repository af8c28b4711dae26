package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;

/** Stand-in for Minecraft's client: the level, the camera, the options and the open screen. */
public class Minecraft {
    private static Minecraft instance;
    /** The level being played, or null on the title screen. */
    public ClientLevel level;
    /** The renderer, which holds the main camera. */
    public final GameRenderer gameRenderer = new GameRenderer();
    /** The game's options. */
    public final Options options = new Options();
    /** The open screen, or null while playing. */
    public Screen screen;

    /** Starts the client; there is one. */
    public Minecraft() {
        instance = this;
    }

    /** The running client. */
    public static Minecraft getInstance() {
        return instance;
    }

    /** Closes the open screen, if any, and opens the given one. */
    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this);
        }
    }

    /** One rendered frame, with a game tick when time advances. */
    public void runTick(boolean advanceGameTime) {
        if (advanceGameTime) {
            tick();
        }
    }

    /** One game tick. */
    public void tick() {
        // The level's own tick is not stood in for.
    }
}
