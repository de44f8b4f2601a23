// Stand-in for Minecraft's LevelTicks: scheduled ticks by due time, then priority, then order; one per position and type.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;

public final class LevelTicks<T> {
    private record Key<T>(BlockPos pos, T type) {}

    private record Scheduled<T>(Key<T> key, long due, TickPriority priority, long order) {}

    private final PriorityQueue<Scheduled<T>> queue = new PriorityQueue<>(Comparator.<Scheduled<T>>comparingLong(Scheduled::due)
        .thenComparing(Scheduled::priority).thenComparingLong(Scheduled::order));
    private final Set<Key<T>> pending = new HashSet<>();
    private long order;

    public void schedule(BlockPos pos, T type, long due, TickPriority priority) {
        Key<T> key = new Key<>(pos.immutable(), type);
        if (pending.add(key)) queue.add(new Scheduled<>(key, due, priority, order++));
    }

    public boolean hasScheduledTick(BlockPos pos, T type) {
        return pending.contains(new Key<>(pos, type));
    }

    public int count() {
        return pending.size();
    }

    /** Runs every tick due by {@code time}; ticks scheduled meanwhile wait for a later time. */
    public void tick(long time, BiConsumer<BlockPos, T> runner) {
        List<Key<T>> due = new ArrayList<>();
        while (!queue.isEmpty() && queue.peek().due() <= time) due.add(queue.poll().key());
        pending.removeAll(due);
        for (Key<T> key : due) runner.accept(key.pos(), key.type());
    }
}
