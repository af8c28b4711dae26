package dev.firelight.mixin;

import dev.firelight.client.GlobalsHook;

import java.nio.ByteBuffer;

import net.minecraft.client.renderer.GlobalSettingsUniform;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Makes room for the flicker data in the game's Globals block and fills it once a frame. */
@Mixin(GlobalSettingsUniform.class)
abstract class GlobalSettingsUniformMixin {
    @Shadow
    @Final
    public ByteBuffer buffer;

    @Inject(method = "size", at = @At("RETURN"), cancellable = true)
    private static void firelight$size(CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(GlobalsHook.blockSize(cir.getReturnValueI()));
    }

    /**
     * TAIL: the game's own fields are written, and the upload follows.
     */
    @Inject(method = "update", at = @At("TAIL"))
    private void firelight$update(int width, int height, float glintAlpha, float gameTime, int menuBlurRadius,
            Vec3 camera, boolean useRgss, CallbackInfo ci) {
        GlobalsHook.frame(camera, buffer);
    }
}
