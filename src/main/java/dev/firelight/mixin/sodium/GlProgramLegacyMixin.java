/*
 * Calls RawUniforms.onCurrentProgram at the end of each GlProgram.bind in the me.jellysquid
 * package, after bind's own code has run. @Pseudo and require = 0 let loading continue if that
 * class is absent.
 */
package dev.firelight.mixin.sodium;

import dev.firelight.client.RawUniforms;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "me.jellysquid.mods.sodium.client.gl.shader.GlProgram", remap = false)
abstract class GlProgramLegacyMixin {

    @Inject(method = "bind", at = @At("TAIL"), remap = false, require = 0)
    private void firelight$bind(CallbackInfo ci) {
        RawUniforms.onCurrentProgram();
    }
}
