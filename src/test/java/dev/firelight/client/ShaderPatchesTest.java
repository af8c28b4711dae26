/*
 * Checks ShaderPatches' text rewriting without GL. A Globals block that matches the known layout
 * gets a define before it and the FirelightInfo and FirelightSources[64] fields appended, even
 * when its spacing differs. A block with an extra field is returned unchanged, as are Iris sources
 * that lack the hook names or are already marked.
 */
package dev.firelight.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ShaderPatchesTest {
    /**
     * The game's Globals layout that the patch recognises; the cases vary only its last field.
     */
    private static final String GLOBALS = """
            #version 330 core
            layout(std140) uniform Globals {
                ivec3 CameraBlockPos;
                float GlintAlpha;
                vec3 CameraOffset;
                float GameTime;
                vec2 ScreenSize;
                int MenuBlurRadius;
                int UseRgss;
            };
            void main() {
            }
            """;

    @Test
    void knownGlobalsGetTheFieldsAndUnknownOnesAreLeftAlone() {
        String patched = ShaderPatches.patch("globals", GLOBALS);
        assertTrue(patched.contains("#define FIRELIGHT_GLOBALS\nlayout(std140)"), patched);
        assertTrue(patched.contains("int UseRgss;\n    vec4 FirelightInfo;\n    vec4 FirelightSources[64];\n};"), patched);
        // A tab, and a space before the semicolon, still match, and the original spacing is kept
        // in the output.
        String spaced = ShaderPatches.patch("globals", GLOBALS.replace("int UseRgss;", "int\tUseRgss ;"));
        assertTrue(spaced.contains("int\tUseRgss ;\n    vec4 FirelightInfo;\n    vec4 FirelightSources[64];\n};"), spaced);
        // One extra field makes the block unknown, so patch returns the source as it was.
        String unknown = GLOBALS.replace("int UseRgss;", "int UseRgss;\n    int Extra;");
        assertEquals(unknown, ShaderPatches.patch("globals", unknown));
    }

    @Test
    void irisShadersWithoutTheNamesOrAlreadyPatchedAreLeftAlone() {
        // This source has _vert_init but none of the other names the Iris patch uses, so iris
        // returns it unchanged.
        String plain = "void _vert_init() {}\nvoid main() { _vert_init(); }\n";
        assertEquals(plain, ShaderPatches.iris("plain", plain));
        // A source that already carries the FIRELIGHT_IRIS define is not patched a second time.
        String patched = "#define FIRELIGHT_IRIS\n" + plain;
        assertEquals(patched, ShaderPatches.iris("patched", patched));
    }
}
