package dev.firelight.client;

import dev.firelight.core.Flicker;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.system.MemoryStack;

/**
 * Writes Firelight's frame data straight to the {@code FirelightInfo} and {@code FirelightSources}
 * uniforms of any program that declares them, looked up by location and cached per program. Each
 * program is written at most once per frame.
 */
public final class RawUniforms {
    private static final Int2ObjectOpenHashMap<int[]> PROGRAMS = new Int2ObjectOpenHashMap<>();
    /**
     * changed asks onUse to drop the cache on its next call; any stays true once set and gates all
     * GL work until shaders first load.
     */
    private static volatile boolean changed;
    private static volatile boolean any;

    /**
     * Compared with each entry's last-uploaded frame, so equal values mean the program is already
     * written this frame.
     */
    private static int frame;
    /**
     * Starts at -1 so the first call always builds the buffer.
     */
    private static int updatedFrame = -1;
    private static FloatBuffer info;
    private static FloatBuffer sources;
    private static long uploads;

    private RawUniforms() {
    }

    /** The number of uploads so far. */
    public static long uploads() {
        return uploads;
    }

    /** Shaders were (re)loaded: the cached program locations are stale. */
    public static void shadersChanged() {
        changed = true;
        any = true;
    }

    /** A program was deleted, so a recycled id does not reuse its cached locations. */
    public static void forget(int program) {
        // Nothing is cached before any shader load.
        if (any) {
            PROGRAMS.remove(program);
        }
    }

    /** One frame starts. */
    public static void newFrame() {
        frame++;
    }

    /** Updates whatever program is currently bound. */
    public static void onCurrentProgram() {
        if (any) {
            onUse(GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM));
        }
    }

    /** Uploads the frame data to the program if it carries the uniforms, once per frame. */
    public static void onUse(int program) {
        if (!any || program == 0) {
            return;
        }
        try {
            if (changed) {
                // The cache is cleared here, on use, not in shadersChanged.
                PROGRAMS.clear();
                changed = false;
            }
            int[] entry = PROGRAMS.get(program);
            if (entry == null) {
                // Slots: info location, sources location, and the last frame uploaded, where -1
                // means never.
                entry = new int[]{
                        GL20.glGetUniformLocation(program, "FirelightInfo"),
                        GL20.glGetUniformLocation(program, "FirelightSources"),
                        -1
                };
                // Found locations must also have the expected types and sizes.
                if (entry[0] >= 0 && entry[1] >= 0 && !matches(program)) {
                    // A failed shape check marks the program as lacking the uniforms, and the
                    // entry is still cached so the check is not repeated.
                    entry[0] = -1;
                }
                PROGRAMS.put(program, entry);
            }
            // A location of -1 means the uniform is absent.
            if (entry[0] < 0 || entry[1] < 0 || entry[2] == frame) {
                return;
            }
            // The buffer is rebuilt once per frame and shared by every program written during it.
            if (updatedFrame != frame) {
                updatedFrame = frame;
                FlickerFrame.update(Cameras.position(Minecraft.getInstance()));
                // The first four floats are the info vec4, the rest are the source vec4s.
                FloatBuffer all = FlickerFrame.bytes().asFloatBuffer();
                // The slices share the buffer's memory; sources spans 256 floats, which is 64
                // vec4s.
                info = all.duplicate().position(0).limit(4).slice();
                sources = all.duplicate().position(4).slice();
            }
            GL20.glUniform4fv(entry[0], info);
            GL20.glUniform4fv(entry[1], sources);
            entry[2] = frame;
            uploads++;
        } catch (RuntimeException e) {
            // Any runtime error turns Firelight off for the session instead of reaching the
            // renderer.
            FirelightClient.fail(e);
        }
    }

    /** Whether both uniforms are active with the expected shapes: one vec4 and an array of 64 vec4s. */
    private static boolean matches(int program) {
        int count = GL20.glGetProgrami(program, GL20.GL_ACTIVE_UNIFORMS);
        int found = 0;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer size = stack.mallocInt(1);
            IntBuffer type = stack.mallocInt(1);
            // Stops early once both uniforms are found.
            for (int i = 0; i < count && found < 2; i++) {
                String name = GL20.glGetActiveUniform(program, i, size, type);
                if (name.equals("FirelightInfo")) {
                    if (type.get(0) != GL20.GL_FLOAT_VEC4 || size.get(0) != 1) {
                        return false;
                    }
                    found++;
                } else if (name.equals("FirelightSources") || name.equals("FirelightSources[0]")) {
                    if (type.get(0) != GL20.GL_FLOAT_VEC4 || size.get(0) != Flicker.MAX_SOURCES) {
                        return false;
                    }
                    found++;
                }
            }
        }
        return found == 2;
    }
}
