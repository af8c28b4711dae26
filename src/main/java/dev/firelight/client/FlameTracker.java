package dev.firelight.client;

import dev.firelight.config.FirelightConfig;
import dev.firelight.core.FlameKind;
import dev.firelight.core.Flicker;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.Vec3;

/**
 * Finds the flames near the camera on the client tick and keeps the nearest in a {@link Snapshot}
 * the shaders read each frame.
 *
 * <p>Scan results are cached per section, keyed by section position and checked against the
 * section object, so only changed sections are rescanned. Flames are kept packed in ints: bits 0..3
 * x, 4..7 z, 8..11 y, 12..15 kind, 16..19 light level, 20..22 setting group.
 */
public final class FlameTracker {
    /** How far out, in blocks, the tracker looks for flames. */
    public static final int RANGE = 40;

    /**
     * Shared empty result for sections without flames; it is never written to.
     */
    private static final int[] NONE = new int[0];
    /**
     * On reaching this many sections the whole cache is cleared instead of evicting entries one by
     * one.
     */
    private static final int CACHE_LIMIT = 2048;

    /**
     * Keyed by SectionPos.asLong; each value remembers the section object it was scanned from.
     */
    private static final Long2ObjectOpenHashMap<Entry> CACHE = new Long2ObjectOpenHashMap<>();

    private static ClientLevel cachedLevel;
    /**
     * Volatile because each frame reads it while the tick replaces it whole; a published snapshot
     * is never edited in place.
     */
    private static volatile Snapshot snapshot = Snapshot.EMPTY;

    private record Entry(LevelChunkSection section, int[] flames) {
    }

    /** The nearest flames, stored as parallel arrays, nearest first. */
    public record Snapshot(int count, int[] x, int[] y, int[] z, int[] levels, int[] seeds, FlameKind[] kinds) {
        static final Snapshot EMPTY = new Snapshot(0, NONE, NONE, NONE, NONE, NONE, new FlameKind[0]);
    }

    private FlameTracker() {
    }

    /** The nearest flames right now. */
    public static Snapshot snapshot() {
        return snapshot;
    }

    /** Forgets one section's cached flames when a block in it changes to or from a flame. */
    public static void blockChanged(BlockPos pos, BlockState before, BlockState after) {
        // The same state object means nothing the tracker cares about changed.
        if (before == after) {
            return;
        }
        // Both sides are checked so that removing a flame also invalidates the section.
        if (!Flames.maybeFlame(before) && !Flames.maybeFlame(after)) {
            return;
        }
        // The shift floors, so negative coordinates land in the right section, e.g. x -1 gives
        // section -1.
        CACHE.remove(SectionPos.asLong(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4));
    }

    /** Forgets the cached flames of every section in a column when its chunk changes. */
    public static void chunkChanged(ClientLevel level, int chunkX, int chunkZ) {
        // Only the current level has cached entries.
        if (level != cachedLevel) {
            return;
        }
        for (int sy = Levels.minSectionY(level); sy <= Levels.maxSectionY(level); sy++) {
            CACHE.remove(SectionPos.asLong(chunkX, sy, chunkZ));
        }
    }

    /**
     * Rebuilds the snapshot: gathers the enabled flames within {@link #RANGE} of the camera, plus
     * held lights when dynamic lights are present and the Entities toggle is on, and keeps the 64
     * nearest by squared distance.
     */
    public static void tick(Minecraft mc) {
        ClientLevel level = mc.level;
        FirelightConfig config = FirelightClient.config();
        if (level == null || !FirelightClient.active()) {
            snapshot = Snapshot.EMPTY;
            // While merely disabled, the cache is kept so that re-enabling needs no rescan.
            if (level == null) {
                forget();
            }
            return;
        }
        // Section keys carry no level, so a new level invalidates every entry.
        if (level != cachedLevel) {
            forget();
            cachedLevel = level;
        }

        Vec3 camera = Cameras.position(mc);
        // Floor rather than a cast, so -0.5 becomes -1, not 0.
        int cx = (int) Math.floor(camera.x);
        int cy = (int) Math.floor(camera.y);
        int cz = (int) Math.floor(camera.z);
        var found = new Candidates();

        // Clamped to the level's height so no section outside the world is asked for.
        int minSy = Math.max(SectionPos.blockToSectionCoord(cy - RANGE), Levels.minSectionY(level));
        int maxSy = Math.min(SectionPos.blockToSectionCoord(cy + RANGE), Levels.maxSectionY(level));
        // Walks the cube of sections around the camera; the squared-distance test below drops the
        // corners. With RANGE 40 and cx 0 this covers sections -3..2.
        for (int sx = SectionPos.blockToSectionCoord(cx - RANGE); sx <= SectionPos.blockToSectionCoord(cx + RANGE); sx++) {
            for (int sz = SectionPos.blockToSectionCoord(cz - RANGE); sz <= SectionPos.blockToSectionCoord(cz + RANGE); sz++) {
                ChunkAccess chunk = Levels.chunk(level, sx, sz);
                // Unloaded columns are skipped, never loaded.
                if (chunk == null) {
                    continue;
                }
                for (int sy = minSy; sy <= maxSy; sy++) {
                    for (int packed : flames(level, chunk, sx, sy, sz)) {
                        // The group is checked each tick rather than at scan time, so toggling a
                        // group needs no rescan.
                        if (!Flames.enabled(config, packed >>> 20 & 7)) {
                            continue;
                        }
                        // Bits 4..7 hold z and bits 8..11 hold y, not x, y, z in order.
                        int x = (sx << 4) + (packed & 0xF);
                        int y = (sy << 4) + (packed >> 8 & 0xF);
                        int z = (sz << 4) + (packed >> 4 & 0xF);
                        int dx = x - cx;
                        int dy = y - cy;
                        int dz = z - cz;
                        int distance = dx * dx + dy * dy + dz * dz;
                        // Compares against 40 * 40 = 1600 to avoid a square root.
                        if (distance <= RANGE * RANGE) {
                            found.add(x, y, z, packed, distance);
                        }
                    }
                }
            }
        }
        if (Compat.dynamicLights() && config.entities()) {
            held(level, config, cx, cy, cz, found);
        }
        // Capped at 64, the size of the source array the shaders are checked for.
        snapshot = found.nearest(Flicker.MAX_SOURCES);
    }

    private static void held(ClientLevel level, FirelightConfig config, int cx, int cy, int cz, Candidates found) {
        for (Entity entity : level.entitiesForRendering()) {
            if (!(entity instanceof LivingEntity living)) {
                continue;
            }
            // The max of the packed ints prefers the higher setting group, then the higher light,
            // then the higher kind, since those fill the top bits in that order.
            int flame = Math.max(heldFlame(living.getMainHandItem()), heldFlame(living.getOffhandItem()));
            if (flame == 0 || !Flames.enabled(config, flame >>> 20 & 7)) {
                continue;
            }
            // A held light sits at the holder's eye; its flicker seed comes from the entity id.
            int x = (int) Math.floor(living.getX());
            int y = (int) Math.floor(living.getEyeY());
            int z = (int) Math.floor(living.getZ());
            int dx = x - cx;
            int dy = y - cy;
            int dz = z - cz;
            int distance = dx * dx + dy * dy + dz * dz;
            if (distance <= RANGE * RANGE) {
                found.add(x, y, z, flame, distance, Flicker.seed(entity.getId(), 24301, 0));
            }
        }
    }

    /**
     * Packs a held block item's kind (bits 12..15), light level (bits 16..19) and setting group
     * (bits 20..22), or returns 0 when it is not a lit flame.
     */
    private static int heldFlame(ItemStack stack) {
        if (stack.isEmpty() || !(stack.getItem() instanceof BlockItem item)) {
            return 0;
        }
        BlockState state = item.getBlock().defaultBlockState();
        FlameKind kind = Flames.kind(state);
        // Clamped to 15 because only four bits hold the level.
        int light = Math.min(15, state.getLightEmission());
        // The position bits stay zero; the holder's position is passed separately.
        return kind == null || light <= 0 ? 0 : kind.ordinal() << 12 | light << 16 | Flames.group(state) << 20;
    }

    /** The flames found so far, in parallel arrays. */
    private static final class Candidates {
        private int size;
        private int[] x = new int[64];
        private int[] y = new int[64];
        private int[] z = new int[64];
        private int[] packed = new int[64];
        private int[] seed = new int[64];
        /** Squared distance in the high bits, the candidate's index in the low bits, so one sort
         *  orders the indices by distance. */
        private long[] order = new long[64];

        void add(int px, int py, int pz, int flame, int distance) {
            // Block flames are seeded from their position, so a flame keeps the same flicker
            // across rescans.
            add(px, py, pz, flame, distance, Flicker.seed(px, py, pz));
        }

        void add(int px, int py, int pz, int flame, int distance, int flameSeed) {
            // All arrays grow together by doubling so indices stay aligned.
            if (size == x.length) {
                int grown = size * 2;
                x = Arrays.copyOf(x, grown);
                y = Arrays.copyOf(y, grown);
                z = Arrays.copyOf(z, grown);
                packed = Arrays.copyOf(packed, grown);
                seed = Arrays.copyOf(seed, grown);
                order = Arrays.copyOf(order, grown);
            }
            x[size] = px;
            y[size] = py;
            z[size] = pz;
            packed[size] = flame;
            seed[size] = flameSeed;
            // Distance is non-negative, so sorting these longs orders by distance, with ties
            // broken by index; e.g. distance 5 at index 3 is 5 << 32 | 3.
            order[size] = (long) distance << 32 | size;
            size++;
        }

        /** Copies the {@code limit} nearest candidates into a snapshot. */
        Snapshot nearest(int limit) {
            if (size == 0) {
                return Snapshot.EMPTY;
            }
            // Only the filled part is sorted; unused slots are zero and would sort first.
            long[] sorted = Arrays.copyOf(order, size);
            Arrays.sort(sorted);
            int count = Math.min(limit, size);
            int[] xs = new int[count];
            int[] ys = new int[count];
            int[] zs = new int[count];
            int[] levels = new int[count];
            int[] seeds = new int[count];
            FlameKind[] kinds = new FlameKind[count];
            for (int i = 0; i < count; i++) {
                // The low 32 bits are the candidate's index.
                int c = (int) sorted[i];
                xs[i] = x[c];
                ys[i] = y[c];
                zs[i] = z[c];
                kinds[i] = FlameKind.byIndex(packed[c] >>> 12 & 0xF);
                levels[i] = packed[c] >>> 16 & 0xF;
                seeds[i] = seed[c];
            }
            return new Snapshot(count, xs, ys, zs, levels, seeds, kinds);
        }
    }

    /** The cached flames in one section, scanning it on a miss. */
    private static int[] flames(ClientLevel level, ChunkAccess chunk, int sx, int sy, int sz) {
        // Counts from the level's lowest section; e.g. with a minimum of -4, sy 0 is index 4.
        int sectionIndex = sy - Levels.minSectionY(level);
        LevelChunkSection[] sections = chunk.getSections();
        if (sectionIndex < 0 || sectionIndex >= sections.length) {
            return NONE;
        }
        LevelChunkSection section = sections[sectionIndex];
        long key = SectionPos.asLong(sx, sy, sz);
        Entry entry = CACHE.get(key);
        // Identity check: a different section object means the column was replaced, so the cached
        // scan is stale even without a change event.
        if (entry != null && entry.section() == section) {
            return entry.flames();
        }
        int[] flames = scan(section);
        // Clearing bounds memory at the cost of rescans; the new entry is added afterwards.
        if (CACHE.size() >= CACHE_LIMIT) {
            CACHE.clear();
        }
        CACHE.put(key, new Entry(section, flames));
        return flames;
    }

    /** Every lit flame in a section, packed; sections whose palette holds no flame are skipped. */
    static int[] scan(LevelChunkSection section) {
        if (!Levels.mayHaveFlames(section)) {
            return NONE;
        }
        int[] found = new int[8];
        int count = 0;
        for (int y = 0; y < 16; y++) {
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    BlockState state = section.getBlockState(x, y, z);
                    FlameKind kind = Flames.kind(state);
                    if (kind == null) {
                        continue;
                    }
                    // A kind alone is not enough; only blocks that emit light are kept.
                    int light = Math.min(15, state.getLightEmission());
                    if (light <= 0) {
                        continue;
                    }
                    if (count == found.length) {
                        found = Arrays.copyOf(found, count * 2);
                    }
                    // Coordinates are local to the section, 0..15; the tick adds the section
                    // origin back.
                    found[count++] = x | z << 4 | y << 8 | kind.ordinal() << 12 | light << 16 | Flames.group(state) << 20;
                }
            }
        }
        // Trimmed so callers can iterate the whole array.
        return Arrays.copyOf(found, count);
    }

    /** Drops the cached scans and the snapshot. */
    public static void forget() {
        CACHE.clear();
        cachedLevel = null;
        snapshot = Snapshot.EMPTY;
    }
}
