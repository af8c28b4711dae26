/*
 * Forwards client-level events to FlameTracker at the head of each hooked method. Block updates go
 * on with their position and old and new states. Chunk loads and unloads go on as the level plus
 * chunk X and Z. Both chunk events call the same chunkChanged, so the tracker is not told which of
 * the two happened.
 */
package dev.firelight.mixin;

import dev.firelight.client.FlameTracker;
import dev.firelight.client.Levels;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keeps flame tracking in step with block updates and chunk loads and unloads. */
@Mixin(ClientLevel.class)
abstract class ClientLevelMixin {
    @Inject(method = "sendBlockUpdated", at = @At("HEAD"))
    private void firelight$blockUpdated(
            BlockPos pos, BlockState oldState, BlockState newState, int flags, CallbackInfo ci) {
        // At HEAD this runs before the level's own handling of the update.
        FlameTracker.blockChanged(pos, oldState, newState);
    }

    @Inject(method = "onChunkLoaded", at = @At("HEAD"))
    private void firelight$chunkLoaded(ChunkPos pos, CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not a ClientLevel to the
        // compiler, although at runtime this is the level.
        FlameTracker.chunkChanged(
                (ClientLevel) (Object) this, Levels.chunkX(pos), Levels.chunkZ(pos));
    }

    @Inject(method = "unload", at = @At("HEAD"))
    private void firelight$chunkUnloaded(LevelChunk chunk, CallbackInfo ci) {
        // On unload, the coordinates come from the chunk's own position.
        FlameTracker.chunkChanged(
                (ClientLevel) (Object) this,
                Levels.chunkX(chunk.getPos()),
                Levels.chunkZ(chunk.getPos()));
    }
}
