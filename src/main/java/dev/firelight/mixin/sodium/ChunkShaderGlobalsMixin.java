/*
 * Hooks Sodium's chunk shader globals when Sodium is present. The static size is enlarged through
 * SodiumHook.blockSize, so the buffer is allocated with extra room, and after each update
 * SodiumHook.write fills that room in the same buffer. @Pseudo together with require = 0 lets the
 * game start without Sodium, leaving both injections unapplied.
 */
package dev.firelight.mixin.sodium;

import dev.firelight.client.SodiumHook;

import java.nio.ByteBuffer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Optional target: enlarges Sodium's globals buffer and writes the flicker data after its fields.
 */
@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.render.chunk.shader.ChunkShaderGlobals", remap = false)
abstract class ChunkShaderGlobalsMixin {
    /**
     * The shadowed buffer is the one Sodium fills in update; the write goes into it directly.
     */
    @Shadow(remap = false)
    @Final
    public ByteBuffer buffer;

    @Inject(method = "size", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private static void firelight$size(CallbackInfoReturnable<Integer> cir) {
        // The hook's value replaces Sodium's own size; ShaderGlTest expects a capacity of 1280
        // once it applies.
        cir.setReturnValue(SodiumHook.blockSize(cir.getReturnValueI()));
    }

    /**
     * TAIL: Sodium's own fields are written, and the upload follows.
     */
    @Inject(method = "update", at = @At("TAIL"), remap = false, require = 0)
    private void firelight$write(CallbackInfo ci) {
        // Runs after Sodium's own writes, so the flicker data cannot be overwritten by them before
        // the upload.
        SodiumHook.write(buffer);
    }
}
