/*
 * Compiles and links the patched shaders in a real OpenGL context, opened once for the class by
 * InGame.openGl, and checks the data that reaches them. Each case runs as a Runnable inside a
 * launched game and starts from a torch tracked beside the camera. Linking goes through link,
 * which can route sources through GlStateManager so the vanilla patch applies, or straight to GL
 * for sources Sodium or Iris already patched. The cases cover the vanilla Globals block, Sodium's
 * globals and raw shaders, Iris's transformed Sodium shader, and uniform uploads counted by
 * RawUniforms.
 */
package dev.firelight.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.opengl.GlStateManager;

import dev.firelight.InGame;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

import net.caffeinemc.mods.sodium.client.gl.shader.GlProgram;
import net.caffeinemc.mods.sodium.client.gl.shader.ShaderLoader;
import net.caffeinemc.mods.sodium.client.render.chunk.shader.ChunkShaderGlobals;
import net.irisshaders.iris.pipeline.transform.PatchShaderType;
import net.irisshaders.iris.pipeline.transform.TransformPatcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlobalSettingsUniform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.opengl.GL20;

/** The patched shaders in a real OpenGL context, and the data that reaches them. */
class ShaderGlTest {
    /**
     * Takes the flat integer light coordinate and divides by 240 to form a colour, so it links
     * against vertex shaders that output v_LightCoord.
     */
    private static final String LIGHT_FRAGMENT = """
            #version 330 core
            flat in ivec2 v_LightCoord;
            out vec4 fragColor;
            void main() {
                fragColor = vec4(v_LightCoord, 0.0, 240.0) / 240.0;
            }
            """;
    /**
     * Passes v_Color straight through; it is paired with the raw Sodium shader and the wrong-shape
     * vertex shader.
     */
    private static final String COLOR_FRAGMENT = """
            #version 330 core
            in vec4 v_Color;
            out vec4 fragColor;
            void main() {
                fragColor = v_Color;
            }
            """;
    /**
     * Declares the _vert_ names and _draw_id that the Iris patch hooks into; ShaderPatchesTest
     * shows that a source with only _vert_init is left alone.
     */
    private static final String IRIS_VERTEX = """
            #version 330 core
            uniform vec3 u_RegionOffset;
            uniform int _draw_id;
            in vec3 a_Position;
            in ivec2 a_LightCoord;
            flat out ivec2 v_LightCoord;
            vec3 _vert_position;
            ivec2 _vert_tex_light_coord;
            vec3 _get_draw_translation(int id) {
                return vec3(float(id) * 16.0);
            }
            void _vert_init() {
                _vert_position = a_Position;
                _vert_tex_light_coord = a_LightCoord;
            }
            void main() {
                _vert_init();
                gl_Position = vec4(_vert_position + u_RegionOffset + _get_draw_translation(_draw_id), 1.0);
                v_LightCoord = _vert_tex_light_coord;
            }
            """;
    /** Declares the uniforms with a sources array of the wrong size. */
    private static final String WRONG_SHAPE_VERTEX = """
            #version 330 core
            uniform vec4 FirelightInfo;
            uniform vec4 FirelightSources[32];
            in vec3 a_Position;
            out vec4 v_Color;
            void main() {
                gl_Position = vec4(a_Position, 1.0);
                v_Color = FirelightInfo + FirelightSources[int(a_Position.x)];
            }
            """;

    /**
     * A temporary folder serves as the game directory for each case.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void openGl() {
        // Opened before any case so that link's GL calls have a current context; InGame opens the
        // window at most once per run.
        InGame.openGl();
    }

    @Test
    void vanillaTerrainCompilesAndItsGlobalsCarryTheFrame() throws Exception {
        InGame.run(dir, Vanilla.class);
    }

    @Test
    void sodiumTerrainCompilesWithAndWithoutItsGlobals() throws Exception {
        InGame.run(dir, Sodium.class);
    }

    @Test
    void irisTerrainCompiles() throws Exception {
        InGame.run(dir, Iris.class);
    }

    @Test
    void rawUniformsReachMatchingProgramsOnceAFrame() throws Exception {
        InGame.run(dir, Raw.class);
    }

    /** Compiles and links, through the game's GL calls or straight to GL as mods do. */
    static int link(String vertex, String fragment, boolean game) {
        // Each stage's compile status and the program's link status are asserted with GL's info
        // log as the message, so a broken patch fails the test with the driver's error text.
        int program = GL20.glCreateProgram();
        for (int type : new int[]{GL20.GL_VERTEX_SHADER, GL20.GL_FRAGMENT_SHADER}) {
            String source = type == GL20.GL_VERTEX_SHADER ? vertex : fragment;
            int shader = GL20.glCreateShader(type);
            // With game true the source passes through GlStateManager.glShaderSource, where
            // ShaderSourceMixin patches it; with false it reaches GL without that rewrite.
            if (game) {
                GlStateManager.glShaderSource(shader, source);
            } else {
                GL20.glShaderSource(shader, source);
            }
            GL20.glCompileShader(shader);
            assertEquals(GL20.GL_TRUE, GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS), GL20.glGetShaderInfoLog(shader));
            GL20.glAttachShader(program, shader);
        }
        GL20.glLinkProgram(program);
        assertEquals(GL20.GL_TRUE, GL20.glGetProgrami(program, GL20.GL_LINK_STATUS), GL20.glGetProgramInfoLog(program));
        return program;
    }

    static String resource(String path) {
        // Reads a classpath resource as UTF-8, rethrowing IOException unchecked so callers inside
        // Runnable.run need no throws clause.
        try (InputStream in = ShaderGlTest.class.getResourceAsStream(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The vanilla Globals block gets no frame data until the vanilla shaders are patched, then
     * carries the frame after the game's 64 bytes.
     */
    static final class Vanilla implements Runnable {
        @Override
        public void run() {
            FlameTrackerTest.torchBesideCamera();
            GlobalSettingsUniform globals = new GlobalSettingsUniform();
            // 64 rounded up to 16 bytes stays 64 in GlobalsHook.blockSize, so the flicker fields
            // start right after the game's block.
            assertEquals(64 + FlickerFrame.BYTES, globals.buffer.capacity());
            globals.update(64, 64, 1f, 0f, 0, FlameTrackerTest.CAMERA, false);
            // The shader has no fields yet: nothing is written.
            assertEquals(0f, globals.buffer.getFloat(64 + 12));

            // Terrain goes through the game path, so ShaderPatches rewrites it; the write that
            // follows shows this link also sets the Globals flag that GlobalsHook checks.
            link(resource("/assets/minecraft/shaders/core/terrain.vsh"), resource("/assets/minecraft/shaders/core/terrain.fsh"), true);
            assertTrue(ShaderPatches.applied(ShaderPatches.VANILLA_TERRAIN));
            globals.update(64, 64, 1f, 0f, 0, FlameTrackerTest.CAMERA, false);
            // Byte 4 still holds the game's own 64, so the flicker write after byte 64 leaves the
            // game's fields in place.
            assertEquals(64, globals.buffer.getInt(4));
            // The frame's floats keep the offsets checked in FlickerFrameTest, shifted by the
            // 64-byte block: 8, 12 and 16 become 72, 76 and 80.
            assertEquals(1f, globals.buffer.getFloat(64 + 8));
            assertEquals(1234.5f, globals.buffer.getFloat(64 + 12));
            assertEquals(3f, globals.buffer.getFloat(64 + 16));
        }
    }

    static final class Sodium implements Runnable {
        @Override
        public void run() {
            FlameTrackerTest.torchBesideCamera();
            ChunkShaderGlobals globals = new ChunkShaderGlobals();
            // Sodium's buffer reaches 1280 bytes through SodiumHook.blockSize.
            assertEquals(1280, globals.buffer.capacity());
            // Sodium's sources come from ShaderLoader.getShaderSource, where ShaderLoaderMixin
            // patches them, so link is called with game false.
            link(ShaderLoader.getShaderSource("sodium:globals_terrain.vsh"), LIGHT_FRAGMENT, false);
            link(ShaderLoader.getShaderSource("sodium:raw_terrain.vsh"), COLOR_FRAGMENT, false);
            // The raw shader's patch is recorded under SODIUM_TERRAIN with a -raw suffix.
            assertTrue(ShaderPatches.applied(ShaderPatches.SODIUM_TERRAIN + "-raw"));
            // The game's own Globals update refreshes the frame first, as it does every frame.
            new GlobalSettingsUniform().update(64, 64, 1f, 0f, 0, FlameTrackerTest.CAMERA, false);
            float[] identity = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
            // 0.25 lands at byte 176 among Sodium's own fields, while the frame values sit at
            // SodiumHook.OFFSET, so both coexist in one buffer.
            globals.update(identity, identity, new float[]{0.5f, 0.6f, 0.7f, 1f}, 0.25f);
            assertEquals(0.25f, globals.buffer.getFloat(176));
            assertEquals(1234.5f, globals.buffer.getFloat(SodiumHook.OFFSET + 12));
            assertEquals(1f, globals.buffer.getFloat(SodiumHook.OFFSET + 8));
        }
    }

    static final class Iris implements Runnable {
        @Override
        public void run() {
            FlameTrackerTest.torchBesideCamera();
            // patchSodium runs the Firelight Iris patch on the vertex source only; the fragment
            // comes back unchanged, and the pair must still link.
            Map<PatchShaderType, String> shaders = TransformPatcher.patchSodium(IRIS_VERTEX, null, LIGHT_FRAGMENT);
            assertTrue(shaders.get(PatchShaderType.VERTEX).contains("firelight_factor(fl_p"));
            assertEquals(LIGHT_FRAGMENT, shaders.get(PatchShaderType.FRAGMENT));
            link(shaders.get(PatchShaderType.VERTEX), shaders.get(PatchShaderType.FRAGMENT), false);
        }
    }

    static final class Raw implements Runnable {
        @Override
        public void run() {
            Minecraft mc = FlameTrackerTest.torchBesideCamera();
            // One program matches the expected uniforms and the other declares FirelightSources
            // with the wrong size.
            int program = link(ShaderLoader.getShaderSource("sodium:raw_terrain.vsh"), COLOR_FRAGMENT, false);
            int wrong = link(WRONG_SHAPE_VERTEX, COLOR_FRAGMENT, false);
            new GlProgram(program).bind();
            new GlProgram(program).bind();
            GlStateManager._glUseProgram(wrong);
            // Binding the matching program twice in one frame and then using the wrong-shape
            // program gives one upload: the repeat and the mismatch are both skipped.
            assertEquals(1, RawUniforms.uploads());
            float[] info = new float[4];
            // Reading FirelightInfo back from GL shows the upload reached the program: its z and w
            // match the frame's floats at bytes 8 and 12.
            GL20.glGetUniformfv(program, GL20.glGetUniformLocation(program, "FirelightInfo"), info);
            assertEquals(1f, info[2]);
            assertEquals(1234.5f, info[3]);

            // A new tick starts a new frame, so using the program again uploads a second time.
            mc.runTick(true);
            GlStateManager._glUseProgram(program);
            assertEquals(2, RawUniforms.uploads());
        }
    }
}
