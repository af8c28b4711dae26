/*
 * Passes each source returned by Sodium's ShaderLoader.getShaderSource through ShaderPatches.patch
 * under the "sodium" label. With no Sodium loaded, the pseudo mixin and its require = 0 injection
 * simply do not apply.
 */
package dev.firelight.mixin.sodium;

import dev.firelight.client.ShaderPatches;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Optional target: hands each of Sodium's shader sources to ShaderPatches.
 */
@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.gl.shader.ShaderLoader", remap = false)
abstract class ShaderLoaderMixin {
    @Inject(method = "getShaderSource", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private static void firelight$patch(CallbackInfoReturnable<String> cir) {
        // The patched string becomes the return value, so every caller of getShaderSource, the
        // tests' links included, receives the rewritten source.
        cir.setReturnValue(ShaderPatches.patch("sodium", cir.getReturnValue()));
    }
}
