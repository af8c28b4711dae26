/*
 * Checks which flames the tracker keeps after each client tick, inside a launched game with the
 * mixins applied. Each case is a Runnable started through InGame.run in a temporary game folder.
 * Helpers build a level of loaded chunks, place blocks, and render FlameTracker.snapshot as
 * kind@x,y,z text, nearest first, so a single string comparison checks kinds, positions, order and
 * count. The cases cover block filtering and config toggles, lights held by a mob, and a tick that
 * throws.
 */
package dev.firelight.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.firelight.InGame;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlameTrackerTest {
    /** The camera's place in every case. */
    static final Vec3 CAMERA = new Vec3(0.5, 64.5, 0.5);

    /**
     * JUnit supplies a temporary folder, which InGame.run sets as the game directory.
     */
    @TempDir
    Path dir;

    @Test
    void keepsTheNearestLitFlamesEachTick() throws Exception {
        InGame.run(dir, Tracking.class);
    }

    @Test
    void heldLightsNeedADynamicLightsModAndTheEntitiesToggle() throws Exception {
        InGame.run(dir, Held.class);
    }

    @Test
    void anErrorInTheTickTurnsFirelightOff() throws Exception {
        InGame.run(dir, Failing.class);
    }

    /** A level of loaded chunks around the camera. */
    static ClientLevel level(Minecraft mc) {
        // Chunks -3 to 3 on both axes are loaded, which covers block x and z from -48 to 63, so
        // every block the cases place, up to the campfire at x 45, lies in a loaded chunk.
        ClientLevel level = new ClientLevel(-4, 19);
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                level.onChunkLoaded(new ChunkPos(x, z));
            }
        }
        // The level is installed and the camera set before any tick, because the tracker reads the
        // camera during runTick, as the failing case shows.
        mc.level = level;
        mc.gameRenderer.mainCamera().setPosition(CAMERA);
        return level;
    }

    /** A game with a torch three blocks east of the camera, ticked once. */
    static Minecraft torchBesideCamera() {
        Minecraft mc = new Minecraft();
        set(level(mc), 3, 64, 0, Blocks.TORCH.defaultBlockState());
        mc.runTick(true);
        return mc;
    }

    static void set(ClientLevel level, int x, int y, int z, BlockState state) {
        level.setBlock(new BlockPos(x, y, z), state, 3);
    }

    static BlockState lit(BlockState state) {
        // Used only on candles and furnaces, whose states have the LIT property that setValue
        // needs.
        return state.setValue(BlockStateProperties.LIT, true);
    }

    /** The snapshot, nearest first. */
    static String flames() {
        // Only indices below count() are read from the snapshot's parallel arrays.
        FlameTracker.Snapshot snapshot = FlameTracker.snapshot();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < snapshot.count(); i++) {
            // Entries are joined by single spaces with nothing before the first, so an empty
            // snapshot gives the empty string that the held and failing cases compare against.
            text.append(i == 0 ? "" : " ").append(snapshot.kinds()[i]).append('@').append(snapshot.x()[i])
                    .append(',').append(snapshot.y()[i]).append(',').append(snapshot.z()[i]);
        }
        return text.toString();
    }

    /**
     * Places a mix of lit, unlit and non-flame blocks at different distances, then toggles a
     * setting and edits the level between ticks.
     */
    static final class Tracking implements Runnable {
        @Override
        public void run() {
            Minecraft mc = new Minecraft();
            ClientLevel level = level(mc);
            set(level, 3, 64, 0, Blocks.TORCH.defaultBlockState());
            set(level, -1, 64, 1, lit(Blocks.CANDLE.defaultBlockState()));
            set(level, 0, 64, -2, Blocks.CANDLE.defaultBlockState());
            set(level, 1, 64, 1, Blocks.REDSTONE_TORCH.defaultBlockState());
            set(level, 20, 70, 0, lit(Blocks.FURNACE.defaultBlockState()));
            set(level, 45, 64, 0, Blocks.CAMPFIRE.defaultBlockState());
            mc.runTick(true);
            // Measured from the camera to block centres: the lit candle is about 1.41 away, the
            // torch 3 and the furnace about 20.9. The unlit candle, the redstone torch and the
            // campfire 45 blocks out are absent.
            assertEquals("CANDLE@-1,64,1 TORCH@3,64,0 FURNACE@20,70,0", flames());

            // The toggle is read on the next tick, so the torch only drops out after runTick.
            FirelightClient.config().setTorches(false);
            mc.runTick(true);
            assertEquals("CANDLE@-1,64,1 FURNACE@20,70,0", flames());
            // Restored so that the later expectations include the torch again.
            FirelightClient.config().setTorches(true);

            set(level, 0, 64, -2, lit(Blocks.CANDLE.defaultBlockState()));
            // Lighting the second candle slots it in by distance: its centre at 0.5,64.5,-1.5 is 2
            // from the camera, between the first candle at about 1.41 and the torch at 3.
            mc.runTick(true);
            assertEquals("CANDLE@-1,64,1 CANDLE@0,64,-2 TORCH@3,64,0 FURNACE@20,70,0", flames());

            // A chunk sent again is written into the sections the level holds; its load drops the scan.
            level.getChunk(0, 0, ChunkStatus.FULL, false).getSections()[8].setBlockState(3, 0, 0, Blocks.AIR.defaultBlockState());
            // Reporting the chunk as loaded again is the only signal the tracker gets for the
            // direct section edit; after the next tick the torch at 3,64,0 is gone.
            level.onChunkLoaded(new ChunkPos(0, 0));
            mc.runTick(true);
            assertEquals("CANDLE@-1,64,1 CANDLE@0,64,-2 FURNACE@20,70,0", flames());
        }
    }

    /**
     * A lantern held in a mob's off hand counts only while a dynamic-lights mod is loaded and the
     * entities toggle is on.
     */
    static final class Held implements Runnable {
        @Override
        public void run() {
            Minecraft mc = new Minecraft();
            ClientLevel level = level(mc);
            LivingEntity zombie = new LivingEntity(1.74f);
            // x 2.5 and z 0.5 floor to block 2 and 0 in the expected entry, whose y of 65 is one
            // above the mob's feet at 64.
            zombie.setPos(2.5, 64, 0.5);
            zombie.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(new BlockItem(Blocks.LANTERN)));
            level.addEntity(zombie);
            mc.runTick(true);
            assertEquals("", flames());

            // Registering one of the names Compat.dynamicLights checks makes the next tick count
            // the held lantern.
            FabricLoader.getInstance().addMod("lambdynlights");
            mc.runTick(true);
            assertEquals("LANTERN@2,65,0", flames());

            // The entities toggle alone removes the held light, with the mod still loaded.
            FirelightClient.config().setEntities(false);
            mc.runTick(true);
            assertEquals("", flames());
        }
    }

    /**
     * An exception inside the tracker's tick switches Firelight off instead of reaching the game,
     * and nothing is tracked after the camera is restored.
     */
    static final class Failing implements Runnable {
        @Override
        public void run() {
            Minecraft mc = new Minecraft();
            ClientLevel level = level(mc);
            set(level, 3, 64, 0, Blocks.TORCH.defaultBlockState());
            // No camera yet: the tick fails inside the tracker, not in the game.
            mc.gameRenderer.mainCamera().setPosition(null);
            mc.runTick(true);
            // Reaching this assertion already shows that runTick itself did not throw.
            assertFalse(FirelightClient.active());

            mc.gameRenderer.mainCamera().setPosition(CAMERA);
            mc.runTick(true);
            // The camera is valid again and the torch is still there, yet nothing is reported, so
            // the next tick does not undo the failure.
            assertEquals("", flames());
        }
    }
}
