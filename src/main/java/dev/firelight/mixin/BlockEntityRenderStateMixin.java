/*
 * Hooks the end of BlockEntityRenderState.extractBase. Once the base state is filled in, its
 * packed light value is replaced by what FlickerFrame.flicker returns for the block's centre.
 * Block entities without a level keep their light unchanged.
 */
package dev.firelight.mixin;

import dev.firelight.client.FlickerFrame;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Flickers the light of block entities that are in a level, sampled at the block's centre. */
@Mixin(BlockEntityRenderState.class)
abstract class BlockEntityRenderStateMixin {
    @Inject(method = "extractBase", at = @At("TAIL"))
    private static void firelight$light(
            BlockEntity blockEntity,
            BlockEntityRenderState state,
            ModelFeatureRenderer.CrumblingOverlay breakProgress,
            CallbackInfo ci) {
        if (blockEntity.getLevel() == null) return;
        // Adding 0.5 on each axis samples the centre, so block (3, 64, -2) is sampled at (3.5,
        // 64.5, -1.5).
        state.lightCoords = FlickerFrame.flicker(state.lightCoords, state.blockPos.getX() + 0.5,
                state.blockPos.getY() + 0.5, state.blockPos.getZ() + 0.5);
    }
}
