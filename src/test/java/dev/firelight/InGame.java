package dev.firelight;

import java.lang.reflect.Constructor;
import java.nio.file.Path;

import net.fabricmc.loader.launch.Knot;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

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

    /** Makes a hidden window's OpenGL 3.3 core context current, as the game's window does. */
    public static synchronized void openGl() {
        if (window == 0) {
            if (!GLFW.glfwInit()) {
                throw new IllegalStateException("no display: run the tests under xvfb-run");
            }
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
            GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
            GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 3);
            GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
            GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
            window = GLFW.glfwCreateWindow(64, 64, "Firelight tests", 0, 0);
            GLFW.glfwMakeContextCurrent(window);
            GL.createCapabilities();
        }
    }
}
