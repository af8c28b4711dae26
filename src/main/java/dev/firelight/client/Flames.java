/*
 * Maps a blockstate to a FlameKind and to one of five setting-group numbers, and reads the config
 * toggle for a group. kind returns null for non-flames and for unlit candles, campfires and
 * furnaces, so maybeFlame follows the same rule. FlameTracker relies on maybeFlame to skip
 * sections and ignore block changes. It packs the group number into bits 20..22 and later passes
 * it back to enabled.
 */
package dev.firelight.client;

import dev.firelight.config.FirelightConfig;
import dev.firelight.core.FlameKind;

import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Classifies which blocks Firelight treats as flames, and which setting group each follows. */
public final class Flames {
    /** Setting groups. */
    public static final int TORCHES = 0;
    public static final int LANTERNS = 1;
    public static final int CANDLES = 2;
    public static final int FIRES = 3;
    public static final int FURNACES = 4;

    private Flames() {
    }

    /** Whether the blockstate is a flame. */
    public static boolean maybeFlame(BlockState state) {
        return kind(state) != null;
    }

    /**
     * The flame's kind, or null when the blockstate is not a flame: candles, campfires and furnaces
     * only when lit.
     */
    public static FlameKind kind(BlockState state) {
        Block block = state.getBlock();
        if (Torches.isTorch(block)) {
            // Soul variants are picked out by block identity within each family, so every soul
            // flame shares the SOUL kind while its group still follows the family.
            return block == Blocks.SOUL_TORCH || block == Blocks.SOUL_WALL_TORCH
                    ? FlameKind.SOUL : FlameKind.TORCH;
        }
        if (Torches.isLantern(block)) {
            return block == Blocks.SOUL_LANTERN ? FlameKind.SOUL : FlameKind.LANTERN;
        }
        // A jack o'lantern has no lit check and counts as a lantern in both kind and group.
        if (block == Blocks.JACK_O_LANTERN) {
            return FlameKind.LANTERN;
        }
        if (Torches.isCandle(block)) {
            return lit(state) ? FlameKind.CANDLE : null;
        }
        if (block instanceof CampfireBlock) {
            // The lit check comes first, so an unlit soul campfire is null rather than SOUL.
            if (!lit(state)) {
                return null;
            }
            return block == Blocks.SOUL_CAMPFIRE ? FlameKind.SOUL : FlameKind.CAMPFIRE;
        }
        // Fire blocks have no lit check; any BaseFireBlock counts as burning.
        if (block instanceof BaseFireBlock) {
            return block == Blocks.SOUL_FIRE ? FlameKind.SOUL : FlameKind.FIRE;
        }
        if (block instanceof AbstractFurnaceBlock) {
            return lit(state) ? FlameKind.FURNACE : null;
        }
        return null;
    }

    /** The setting group the block's flicker follows, see the group constants above. */
    public static int group(BlockState state) {
        Block block = state.getBlock();
        if (Torches.isTorch(block)) {
            return TORCHES;
        }
        if (Torches.isLantern(block) || block == Blocks.JACK_O_LANTERN) {
            return LANTERNS;
        }
        if (Torches.isCandle(block)) {
            return CANDLES;
        }
        // No lit check here: callers only ask for a group after kind has accepted the state.
        if (block instanceof AbstractFurnaceBlock) {
            return FURNACES;
        }
        // Campfires and fire land here, as would any non-flame state.
        return FIRES;
    }

    /** The group's toggle from the player's config. */
    public static boolean enabled(FirelightConfig config, int group) {
        return switch (group) {
            case TORCHES -> config.torches();
            case LANTERNS -> config.lanterns();
            case CANDLES -> config.candles();
            case FURNACES -> config.furnaces();
            // Any other number, such as 5..7 from the tracker's three-bit mask, follows the fires
            // toggle.
            default -> config.fires();
        };
    }

    private static boolean lit(BlockState state) {
        // hasProperty guards getValue, which throws for a state without LIT.
        return state.hasProperty(BlockStateProperties.LIT) && state.getValue(BlockStateProperties.LIT);
    }
}
