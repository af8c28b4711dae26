/*
 * Rewrites GLSL shader source text so that terrain lighting can flicker, by adding the flicker
 * uniforms, the shared flicker code and a replacement lightmap lookup. For vanilla and Sodium
 * shaders, patch() runs globals(), which adds the fields to a recognised std140 globals block, and
 * then terrain(), which inserts the code before main() and swaps one known lightmap line. Iris
 * vertex shaders go through iris() instead, which adds a light scaling step after each
 * _vert_init() call. Every successful patch records its name in APPLIED, which other code reads
 * through applied(). SodiumHook, for example, writes flicker data only after SODIUM_GLOBALS is
 * recorded.
 */
package dev.firelight.client;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Adds the flicker uniforms and sampling code to vanilla, Sodium and Iris shaders.
 */
public final class ShaderPatches {
    /**
     * These names are the keys stored in APPLIED and queried through applied().
     */
    public static final String VANILLA_GLOBALS = "vanilla-globals";
    public static final String SODIUM_GLOBALS = "sodium-globals";
    public static final String VANILLA_TERRAIN = "vanilla-terrain";
    public static final String SODIUM_TERRAIN = "sodium-terrain";
    public static final String IRIS_TERRAIN = "iris-terrain";
    private static final Logger LOGGER = LogManager.getLogger(FirelightClient.MOD_ID);
    /**
     * The std140 layout gives each vec4 16 bytes and each array element a 16-byte stride, so the
     * added fields take 16 + 64 × 16 = 1040 bytes.
     */
    private static final String FIELDS = "\n    vec4 FirelightInfo;\n    vec4 FirelightSources[64];";
    /**
     * Placed before a patched globals block, and also emitted by RAW and by the Iris header, so
     * each path that declares the flicker fields also defines it.
     */
    private static final String DEFINE = "#define FIRELIGHT_GLOBALS\n";

    /** A known globals block layout, without whitespace, and the field after which the flicker fields go. */
    private record Block(String name, String layout, String lastField) {}

    /** A lightmap line to replace, and a line the shader must also contain for the replacement to work. */
    private record Terrain(String name, String needs, String find, String replace, boolean sodium) {}

    /**
     * Layouts are compared after squash() removes whitespace and // comments. The two vanilla
     * entries hold the same fields in different orders.
     */
    private static final List<Block> BLOCKS = List.of(
            new Block(VANILLA_GLOBALS, """
                    layout(std140)uniformGlobals{ivec3CameraBlockPos;floatGlintAlpha;vec3CameraOffset;floatGameTime;vec2ScreenSize;intMenuBlurRadius;intUseRgss;};""",
                    "int UseRgss;"),
            new Block(VANILLA_GLOBALS, """
                    layout(std140)uniformGlobals{ivec3CameraBlockPos;vec3CameraOffset;vec2ScreenSize;floatGlintAlpha;floatGameTime;intMenuBlurRadius;intUseRgss;};""",
                    "int UseRgss;"),
            new Block(SODIUM_GLOBALS, """
                    layout(std140)uniformu_Globals{mat4u_ProjectionMatrix;mat4u_ModelViewMatrix;vec4u_FogColor;vec2u_EnvironmentFog;vec2u_RenderFog;vec2u_TexelSize;vec2u_TexCoordShrink;floatu_FadePeriodInv;boolu_UseRGSS;};""",
                    "bool u_UseRGSS;")
    );

    /**
     * terrain() uses the first entry whose find line and needs line both occur, so order matters.
     * The needs line shows that the position variable passed to the replacement is declared.
     */
    private static final List<Terrain> TERRAINS = List.of(
            new Terrain(VANILLA_TERRAIN, "vec3 pos = ",
                    "vertexColor = Color * sample_lightmap(Sampler2, UV2);",
                    "vertexColor = Color * firelight_sample(Sampler2, UV2, pos);", false),
            new Terrain(VANILLA_TERRAIN, "vec3 pos = ",
                    "vertexColor = Color * minecraft_sample_lightmap(Sampler2, UV2);",
                    "vertexColor = Color * firelight_sample(Sampler2, UV2, pos);", false),
            new Terrain(SODIUM_TERRAIN, "vec3 position = ",
                    "v_Color = _vert_color * texture(u_LightTex, _vert_tex_light_coord);",
                    "v_Color = _vert_color * texture(u_LightTex, firelight_coord(_vert_tex_light_coord, position));", true),
            new Terrain(SODIUM_TERRAIN, "vec3 position = ",
                    "v_Color = _vert_color * _sample_lightmap(u_LightTex, _vert_tex_light_coord);",
                    "v_Color = _vert_color * firelight_sample(u_LightTex, _vert_tex_light_coord, position);", true),
            new Terrain(SODIUM_TERRAIN, "vec3 position = ",
                    "v_LightCoord = _vert_tex_light_coord;",
                    "v_LightCoord = firelight_coord(_vert_tex_light_coord, position);", true),
            new Terrain(SODIUM_TERRAIN, "vec3 pos = ",
                    "v_LightCoord = a_LightCoord;",
                    "v_LightCoord = firelight_coord(a_LightCoord, pos);", true)
    );

    /** The flicker uniforms declared on their own, for shaders without a known globals block. */
    private static final String RAW =
            "uniform vec4 FirelightInfo;\nuniform vec4 FirelightSources[64];\n"
                    + DEFINE;
    /**
     * Only the first vanilla entry sets this, because " sample_lightmap(" needs a space right
     * before the 's'. The "minecraft_" and "_sample_lightmap" forms don't have one. A source that
     * contains the quoted half-texel expression also sets it.
     */
    private static final String HALF_TEXEL = "#define FIRELIGHT_HALF_TEXEL\n";
    /**
     * Matches the call with any spacing inside the parentheses. A declaration such as "void
     * _vert_init();" also matches, and iris() skips it.
     */
    private static final Pattern IRIS_INIT = Pattern.compile("_vert_init\\s*\\(\\s*\\)\\s*;");
    /**
     * iris() uses the first name in this list that occurs in the vertex source.
     */
    private static final List<String> IRIS_OFFSETS = List.of("iris_RegionOffset", "u_RegionOffset");
    private static final List<String> IRIS_TRANSLATIONS = List.of(
            "_get_draw_translation(_draw_id)",
            "Chunks[_draw_id].offset.xyz"
    );
    /**
     * Formatted with the offset, the translation and the cast type. Because the text block opens
     * with an empty line, the inserted step starts on a new line after the call. It rebuilds the
     * position, then multiplies the x light coordinate by firelight_factor, with the level scaled
     * to 0–1 by dividing by 16.
     */
    private static final String IRIS_SCALE = """

            { vec3 fl_p = _vert_position + %s + %s; float fl_l = float(_vert_tex_light_coord.x); _vert_tex_light_coord.x = %s(fl_l * firelight_factor(fl_p, fl_l / 16.0)); }
            """;
    /** One entry per shader that failed, so a failure is not logged again. */
    private static final Set<String> IRIS_WARNED = ConcurrentHashMap.newKeySet();
    /** Names of the patches that have been applied. */
    private static final Set<String> APPLIED = ConcurrentHashMap.newKeySet();
    /**
     * Stays null until code() loads it. If the load throws, it stays null and the next call tries
     * again.
     */
    private static String code;

    private ShaderPatches() {}

    /**
     * Names are only ever added, so once this returns true it keeps doing so.
     */
    public static boolean applied(String name) {
        return APPLIED.contains(name);
    }

    /**
     * A null source gives null. Any exception is logged and the unchanged source is returned.
     */
    public static String patch(String name, String source) {
        if (source == null) {
            return null;
        }
        try {
            return terrain(name, globals(source));
        } catch (RuntimeException | IOException e) {
            LOGGER.warn("Firelight could not patch {}", name, e);
            return source;
        }
    }

    /**
     * Checks each std140 block in turn. Only the first block that matches a known layout is
     * patched. A block's end is taken as the first "};" after its start.
     */
    private static String globals(String source) {
        int search = 0;
        while (true) {
            int start = source.indexOf("layout(std140)", search);
            if (start < 0) {
                return source;
            }
            int close = source.indexOf("};", start);
            if (close < 0) {
                return source;
            }
            // The substring includes the closing "};", which every layout in BLOCKS ends with.
            String squashed = squash(source.substring(start, close + 2));
            // Moving the search past this block lets a block that does not match be skipped
            // without looping forever.
            search = close + 2;
            for (Block block : BLOCKS) {
                if (!squashed.equals(block.layout())) {
                    continue;
                }
                // Searched from start so the field found is the one inside this block, with any
                // spacing, as the layout matched squashed.
                Matcher field = Pattern.compile(block.lastField().replace(" ", "\\s+").replace(";", "\\s*;")).matcher(source);
                field.find(start);
                int end = field.end();
                // The fields go right after the semicolon of the last field, inside the braces.
                String withFields = source.substring(0, end) + FIELDS + source.substring(end);
                APPLIED.add(block.name());
                // start comes before end, so the fields just inserted don't shift it, and the
                // define lands directly before "layout(std140)".
                return withFields.substring(0, start) + DEFINE + withFields.substring(start);
            }
            // Only blocks named like a known globals block are warned about. Other std140 blocks
            // are skipped silently.
            if (squashed.startsWith("layout(std140)uniformGlobals{")
                    || squashed.startsWith("layout(std140)uniformu_Globals{")) {
                LOGGER.warn("Firelight does not know this layout of the shader globals; flames will not flicker: {}", squashed);
            }
        }
    }

    /**
     * Inserts the flicker code before main() and replaces the first known lightmap line. Sodium
     * shaders without its globals block get the uniforms declared on their own.
     */
    private static String terrain(String name, String source) throws IOException {
        for (Terrain terrain : TERRAINS) {
            if (!source.contains(terrain.find()) || !source.contains(terrain.needs())) {
                continue;
            }
            // The header goes before the first "void main()". A shader without one is returned
            // unchanged and no name is recorded.
            int main = source.indexOf("void main()");
            if (main < 0) {
                LOGGER.warn("Firelight could not patch {}: no main function", name);
                return source;
            }
            // A Sodium shader that has no Sodium globals block gets no fields from globals(), so
            // it declares the uniforms on its own and notifies RawUniforms.
            boolean raw = terrain.sodium() && !usesSodiumGlobals(source);
            boolean half = terrain.find().contains(" sample_lightmap(")
                    || source.contains("(uv / 256.0) + 0.5 / 16.0");
            String header = (raw ? RAW : "") + (half ? HALF_TEXEL : "") + code() + "\n";
            APPLIED.add(terrain.name());
            if (raw) {
                APPLIED.add(terrain.name() + "-raw");
                RawUniforms.shadersChanged();
            }
            // String.replace swaps every occurrence of the find line, not only the first one.
            return (source.substring(0, main) + header + source.substring(main))
                    .replace(terrain.find(), terrain.replace());
        }
        return source;
    }

    /**
     * Puts the standalone uniforms and the flicker code between the version text and the body,
     * with no matching, and records both vanilla terrain names.
     */
    public static String legacyTerrain(String version, String body) throws IOException {
        String patched = version + RAW + code() + "\n" + body;
        APPLIED.add(VANILLA_TERRAIN);
        APPLIED.add(VANILLA_TERRAIN + "-raw");
        return patched;
    }

    public static String iris(String name, String vertex) {
        // The FIRELIGHT_IRIS define marks a source that is already patched, so running iris()
        // again returns it as it is.
        if (vertex == null || vertex.contains("FIRELIGHT_IRIS")) {
            return vertex;
        }
        try {
            int init = vertex.indexOf("void _vert_init()");
            StringBuilder body = new StringBuilder();
            String offset = IRIS_OFFSETS.stream().filter(vertex::contains).findFirst().orElse(null);
            String translation = IRIS_TRANSLATIONS.stream().filter(vertex::contains).findFirst().orElse(null);
            int last = 0;
            // The step is inserted only when the _vert_init definition, a known offset and a known
            // translation are all present.
            if (init >= 0 && translation != null && offset != null) {
                // The cast back uses int when the light coordinate is declared as an ivec2, and
                // float otherwise.
                String type = vertex.contains("ivec2 _vert_tex_light_coord") ? "int" : "float";
                String scale = IRIS_SCALE.formatted(offset, translation, type);
                Matcher call = IRIS_INIT.matcher(vertex);
                while (call.find()) {
                    // a declaration, not a call
                    if (vertex.substring(0, call.start()).stripTrailing().endsWith("void")) {
                        continue;
                    }
                    // Copies the text up to the end of this call, then the scaling step. The
                    // remaining text is appended after the loop.
                    body.append(vertex, last, call.end()).append(scale);
                    last = call.end();
                }
            }
            // last stays 0 when a required piece was missing or every match was a declaration.
            // Each shader name is warned about only once.
            if (last == 0) {
                if (IRIS_WARNED.add(name)) {
                    LOGGER.warn("Firelight does not know this Iris terrain shader; flames will not flicker in {}", name);
                }
                return vertex;
            }
            body.append(vertex, last, vertex.length());
            // The uniforms, the defines and the flicker code go at init, which is just before the
            // _vert_init definition.
            String patched = body.substring(0, init)
                    + "#define FIRELIGHT_IRIS\n"
                    + "uniform vec4 FirelightInfo;\n"
                    + "uniform vec4 FirelightSources[64];\n"
                    + DEFINE + code() + "\n" + body.substring(init);
            APPLIED.add(IRIS_TERRAIN);
            RawUniforms.shadersChanged();
            return patched;
        } catch (RuntimeException | IOException e) {
            LOGGER.warn("Firelight could not patch Iris shader {}", name, e);
            return vertex;
        }
    }

    /**
     * Any one of these three markers counts as the Sodium globals being present.
     */
    private static boolean usesSodiumGlobals(String source) {
        return source.contains("sodium:include/globals.glsl")
                || source.contains("sodium:globals.glsl")
                || source.contains("uniform u_Globals");
    }

    private static String code() throws IOException {
        if (code == null) {
            try (InputStream in = ShaderPatches.class.getResourceAsStream("/assets/firelight/glsl/flicker.glsl")) {
                if (in == null) {
                    throw new IOException("flicker.glsl is missing from the jar");
                }
                code = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return code;
    }

    /**
     * Strips // comments before whitespace, so "int UseRgss; // x\n};" becomes "intUseRgss;};".
     */
    private static String squash(String text) {
        return text.replaceAll("//[^\n]*", "").replaceAll("\\s+", "");
    }
}
