/*
 * Rewrites every shader source the game hands to GlStateManager.glShaderSource, replacing the
 * string argument with what ShaderPatches.patch returns under the "vanilla" label before GL
 * compiles it.
 */
package dev.firelight.mixin;

import com.mojang.blaze3d.opengl.GlStateManager;

import dev.firelight.client.ShaderPatches;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Hands every vanilla shader source to ShaderPatches before it reaches GL. */
@Mixin(value = GlStateManager.class, remap = false)
abstract class ShaderSourceMixin {
    /**
     * HEAD with argsOnly swaps the source parameter before the method body runs, so GL only
     * receives the patched text.
     */
    @ModifyVariable(method = "glShaderSource", at = @At("HEAD"), argsOnly = true, remap = false)
    private static String firelight$patch(String source) {
        return ShaderPatches.patch("vanilla", source);
    }
}
