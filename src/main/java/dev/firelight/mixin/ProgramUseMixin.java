package dev.firelight.mixin;

import com.mojang.blaze3d.opengl.GlStateManager;

import dev.firelight.client.RawUniforms;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Tracks which shader program is current, and forgets programs that are created, relinked or deleted. */
@Mixin(value = GlStateManager.class, remap = false)
abstract class ProgramUseMixin {
    /**
     * TAIL: the program is already bound when onUse runs.
     */
    @Inject(method = "_glUseProgram", at = @At("TAIL"), remap = false)
    private static void firelight$use(int program, CallbackInfo ci) {
        RawUniforms.onUse(program);
    }

    // Program ids can be reused, so drop any state left over for a newly created one.
    @Inject(method = "glCreateProgram", at = @At("RETURN"), remap = false)
    private static void firelight$create(CallbackInfoReturnable<Integer> cir) {
        // getReturnValueI reads the new program id as a plain int.
        RawUniforms.forget(cir.getReturnValueI());
    }

    /**
     * Relinking can move uniform locations, and a deleted id may be handed out again, so both drop
     * any cached state.
     */
    @Inject(
            method = {"glLinkProgram", "glDeleteProgram"},
            at = @At("TAIL"),
            remap = false)
    private static void firelight$forget(int program, CallbackInfo ci) {
        RawUniforms.forget(program);
    }
}
