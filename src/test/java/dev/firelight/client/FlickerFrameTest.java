/*
 * Checks the frame bytes FlickerFrame builds from one tracked torch, the light a block entity gets
 * beside it, and two cases that empty the frame: an Iris shader pack in use and a disabled config.
 * The frame is read back as raw floats at fixed byte offsets.
 */
package dev.firelight.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.firelight.InGame;

import java.nio.ByteBuffer;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlickerFrameTest {
    @TempDir
    Path dir;

    @Test
    void frameCarriesTheSnapshotAndBlockEntitiesFlicker() throws Exception {
        InGame.run(dir, Frame.class);
    }

    static final class Frame implements Runnable {
        @Override
        public void run() {
            // One torch at 3,64,0 is tracked by the tick; update then refills the frame from the
            // camera position.
            Minecraft mc = FlameTrackerTest.torchBesideCamera();
            ClientLevel level = mc.level;
            FlickerFrame.update(FlameTrackerTest.CAMERA);
            ByteBuffer bytes = FlickerFrame.bytes();
            assertEquals(1f, bytes.getFloat(8));
            assertEquals(1234.5f, bytes.getFloat(12));
            // Measured from the block's centre to the camera.
            assertEquals(3f, bytes.getFloat(16));
            assertEquals(0f, bytes.getFloat(20));
            assertEquals(14, (int) Math.floor(bytes.getFloat(28) / 8));

            // This block entity is given a level and sits one block past the torch; its
            // lightCoords must equal flicker applied to 13 << 4 at the block centre 4.5,64.5,0.5.
            BlockEntity chest = new BlockEntity(new BlockPos(4, 64, 0));
            chest.setLevel(level);
            BlockEntityRenderState state = new BlockEntityRenderState();
            BlockEntityRenderState.extractBase(chest, state, null);
            assertEquals(FlickerFrame.flicker(13 << 4, 4.5, 64.5, 0.5), state.lightCoords);
            // A block entity at the same spot with no level set keeps 15 << 4, with no flicker
            // applied.
            BlockEntityRenderState.extractBase(new BlockEntity(new BlockPos(4, 64, 0)), state, null);
            assertEquals(15 << 4, state.lightCoords);

            // A shader pack without the Iris patch gets nothing.
            FabricLoader.getInstance().addMod("iris");
            // Loading iris and turning a pack on makes Compat.shaderPackInUse true, so update
            // leaves no flames and a zero at byte 28.
            IrisApi.getInstance().setShaderPackInUse(true);
            FlickerFrame.update(FlameTrackerTest.CAMERA);
            assertEquals(0, FlickerFrame.count());
            assertEquals(0f, FlickerFrame.bytes().getFloat(28));
            // Switched back off so that the last check isolates the enabled setting.
            IrisApi.getInstance().setShaderPackInUse(false);

            FirelightClient.config().setEnabled(false);
            // The disabled config takes effect through a tick before update; byte 8 then reads 0
            // where it read 1 with Firelight on.
            mc.runTick(true);
            FlickerFrame.update(FlameTrackerTest.CAMERA);
            assertEquals(0f, FlickerFrame.bytes().getFloat(8));
        }
    }
}
