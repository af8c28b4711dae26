package dev.firelight;

import java.lang.reflect.Constructor;
import java.nio.file.Path;

import net.fabricmc.loader.launch.Knot;
import net.minecraft.client.main.Main;

/** Runs a case as the player's game runs the mod: started by the launcher, with the mixins applied. */
public final class InGame {
    private static long window;

    private InGame() {
    }

    /** Starts a fresh game whose folder is gameDir and runs the case inside it. */
    public static void run(Path gameDir, Class<? extends Runnable> scenario) throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Constructor<?> constructor = Knot.start().loadClass(scenario.getName()).getDeclaredConstructor();
        constructor.setAccessible(true);
        ((Runnable) constructor.newInstance()).run();
    }

    /** Opens the game's hidden window once, so that its OpenGL context is current. */
    public static synchronized void openGl() {
        if (window == 0) {
            window = Main.openWindow();
        }
    }
}
