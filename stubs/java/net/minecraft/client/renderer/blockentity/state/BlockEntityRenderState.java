package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Stand-in for Minecraft's block entity render state: where it is drawn and the light it is drawn in. */
public class BlockEntityRenderState {
    /** The block entity's position. */
    public BlockPos blockPos;
    /** Packed light: block light in bits 4..7, sky light in bits 20..23. */
    public int lightCoords;

    /** Fills the state from the block entity before it is drawn. */
    public static void extractBase(BlockEntity blockEntity, BlockEntityRenderState state,
            ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        state.blockPos = blockEntity.getBlockPos();
        // Without a level the block entity is drawn at full block light; this level has no sky light.
        int block = blockEntity.getLevel() == null ? 15 : blockEntity.getLevel().getBlockLight(state.blockPos);
        state.lightCoords = block << 4;
    }
}
