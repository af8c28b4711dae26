/*
 * Adds two hooks on Minecraft. The head of runTick starts a new RawUniforms frame. The tail of
 * tick runs FlameTracker.tick after the game tick's own work.
 */
package dev.firelight.mixin;

import dev.firelight.client.FirelightClient;
import dev.firelight.client.FlameTracker;
import dev.firelight.client.RawUniforms;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Starts a uniform frame every rendered frame and drives the tracker from the game tick. */
@Mixin(Minecraft.class)
abstract class MinecraftTickMixin {
    @Inject(method = "runTick", at = @At("HEAD"))
    private void firelight$frame(boolean advanceGameTime, CallbackInfo ci) {
        // At HEAD the frame is reset before anything later in this pass runs.
        RawUniforms.newFrame();
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void firelight$tick(CallbackInfo ci) {
        // A RuntimeException from the tracker is handed to FirelightClient.fail instead of
        // escaping the game tick. Other throwables still propagate.
        try {
            FlameTracker.tick((Minecraft) (Object) this);
        } catch (RuntimeException e) {
            FirelightClient.fail(e);
        }
    }
}
