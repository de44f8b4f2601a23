package com.alririx.hydraulica.physics;

import com.alririx.hydraulica.Config;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/**
 * Tracks chunks marked as active, per level, for a limited number of ticks.
 */
public final class ActiveAreas {
    /** Ticks a mark keeps a chunk active. */
    private static final int LIFETIME = 200;

    /**
     * Weak keys let an unloaded level be collected together with its map.
     */
    private static final Map<ServerLevel, Long2LongOpenHashMap> AREAS = new WeakHashMap<>();
    /** When each level's map is next pruned of expired entries. */
    private static final Map<ServerLevel, Long> NEXT_PRUNE = new WeakHashMap<>();

    private ActiveAreas() {}

    public static void mark(ServerLevel level, BlockPos pos) {
        Long2LongOpenHashMap chunks = AREAS.computeIfAbsent(level, l -> {
            Long2LongOpenHashMap map = new Long2LongOpenHashMap();
            // The Long.MIN_VALUE default puts unmarked chunks below any game time, so near() reads
            // them as inactive.
            map.defaultReturnValue(Long.MIN_VALUE);
            return map;
        });

        long now = level.getGameTime();
        long until = now + LIFETIME;

        // Radius in chunks, rounded up. Example: 24 blocks gives (24+15)>>4 = 2, marking a 5x5
        // square of chunks.
        int radius = (Config.MINIMUM_PLAYER_DISTANCE_TO_CALCULATE.get() + 15) >> 4;

        // The arithmetic shift floors negative coordinates. Example: x = -1 falls in chunk -1.
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;

        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                chunks.put(ChunkPos.asLong(x, z), until);
            }
        }

        // Each level keeps its own prune time, and each prune drops expired entries only from the
        // map of the level being marked.
        if (now >= NEXT_PRUNE.getOrDefault(level, Long.MIN_VALUE)) {
            NEXT_PRUNE.put(level, now + 1200);
            chunks.long2LongEntrySet().removeIf(e -> e.getLongValue() < now);
        }
    }

    public static boolean near(ServerLevel level, BlockPos pos) {
        Long2LongOpenHashMap chunks = AREAS.get(level);

        return chunks != null
                && chunks.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4)) >= level.getGameTime();
    }
}
