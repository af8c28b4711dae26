package net.minecraft.world.level.block.entity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

/** Stand-in for Minecraft's block entity: a position and the level it is in. */
public class BlockEntity {
    private final BlockPos pos;
    private ClientLevel level;

    /** A block entity at pos, in no level yet. */
    public BlockEntity(BlockPos pos) {
        this.pos = pos;
    }

    /** Where it is. */
    public BlockPos getBlockPos() {
        return pos;
    }

    /** The level it is in, or null. */
    public ClientLevel getLevel() {
        return level;
    }

    /** Places it in a level. */
    public void setLevel(ClientLevel level) {
        this.level = level;
    }
}
