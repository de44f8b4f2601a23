/*
 * Moves whole units of liquid through connected cells while keeping the total unchanged. pour and
 * pourAround fill outward from a start with a breadth-first search, and a cell passes liquid on
 * only once it is full. drain takes units one at a time from the highest surface, and drawAround
 * takes from cells level with the start or against gravity from it, but only when the whole amount
 * exists. Every search shares enqueue and a seen set, so each position is queued at most once, and
 * the search limit bounds the work. Reaching an INFINITE cell ends the operation at once as fully
 * satisfied.
 */
package com.alririx.hydraulica.physics;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluid;

/**
 * Conserved liquid movement.
 */
public final class LiquidTransfer {
    private LiquidTransfer() {}

    /** Pours amount starting at start; returns what could not be placed. */
    public static int pour(ServerLevel level, BlockPos start, Fluid liquid, int amount, int searchLimit) {
        Fluid src = LiquidPhysics.canonical(liquid);
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        LongSet seen = new LongOpenHashSet();

        queue.add(start);
        seen.add(start.asLong());

        return pour(level, queue, seen, src, amount, searchLimit);
    }

    /**
     * Pours amount into the neighbours of pos, leaving pos itself untouched;
     * returns what could not be placed.
     */
    public static int pourAround(ServerLevel level, BlockPos pos, Fluid liquid, int amount, int searchLimit) {
        Fluid src = LiquidPhysics.canonical(liquid);
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        LongSet seen = new LongOpenHashSet();

        // enqueue is called before pour reads anything, so the search starts from the neighbours
        // of pos.
        seen.add(pos.asLong()); // the start cell itself is skipped
        enqueue(queue, seen, pos, LiquidPhysics.gravity(src));

        return pour(level, queue, seen, src, amount, searchLimit);
    }

    private static int pour(ServerLevel level, ArrayDeque<BlockPos> queue, LongSet seen, Fluid src, int amount, int searchLimit) {
        Direction gravity = LiquidPhysics.gravity(src);

        // seen also counts positions that are queued but not yet read, so searchLimit caps every
        // discovered position, not only the visited ones.
        while (!queue.isEmpty() && amount > 0 && seen.size() <= searchLimit) {
            BlockPos pos = queue.poll();
            LiquidPhysics.Cell cell = LiquidPhysics.read(level, pos, src);
            boolean full = false;

            switch (cell.kind()) {
                case EMPTY -> {
                    LiquidPhysics.wash(level, pos, src);

                    // An amount of at least FULL fills this cell and the rest moves on, while a
                    // smaller amount is all used up here.
                    int put = Math.min(LiquidPhysics.FULL, amount);
                    LiquidPhysics.setLiquid(level, pos, src, put);
                    amount -= put;
                    // Only a cell filled to a source spreads further. A partial fill ends that
                    // branch.
                    full = put >= LiquidPhysics.FULL;
                }

                case LIQUID -> {
                    // A cell that is already full gets put = 0 but still counts as full, so
                    // pouring passes through existing pools.
                    int put = Math.min(LiquidPhysics.FULL - cell.amount(), amount);

                    if (put > 0) {
                        LiquidPhysics.setLiquid(level, pos, src, cell.amount() + put);
                        amount -= put;
                    }

                    full = cell.amount() + put >= LiquidPhysics.FULL;
                }

                // A container takes liquid up to its capacity but never spreads further, because
                // full stays false.
                case CONTAINER -> {
                    int put = Math.min(cell.capacity() - cell.amount(), amount);
                    if (put > 0) {
                        cell.tank().setContents(src, cell.amount() + put);
                        amount -= put;
                    }
                }

                // an infinite body absorbs the rest.
                case INFINITE -> { return 0; }

                // Any other kind neither takes liquid nor spreads, which walls off the search.
                default -> {}
            }

            // a full cell passes the rest on to its neighbours
            if (full) enqueue(queue, seen, pos, gravity);
        }

        // Non-zero when the queue ran dry or the search limit was reached before everything was
        // placed.
        return amount;
    }

    // takes up to want from the connected liquid at start; returns the amount taken
    public static int drain(ServerLevel level, BlockPos start, Fluid liquid, int want, int searchLimit) {
        Fluid src = LiquidPhysics.canonical(liquid);
        Direction gravity = LiquidPhysics.gravity(src);
        // sign is -1 for downward gravity, so ordering by sign * y pops the highest cells first,
        // and upward gravity pops the lowest first.
        int sign = gravity == Direction.DOWN ? -1 : 1;
        List<BlockPos> cells = new ArrayList<>();
        Queue<BlockPos> queue = new PriorityQueue<>(Comparator.comparingInt(p -> sign * p.getY()));
        LongSet seen = new LongOpenHashSet();

        queue.add(start);
        seen.add(start.asLong());

        // Only liquid cells count toward the limit here, unlike pour.
        while (!queue.isEmpty() && cells.size() < searchLimit) {
            BlockPos pos = queue.poll();
            LiquidPhysics.Cell cell = LiquidPhysics.read(level, pos, src);

            // No cell is changed, yet the caller is told the whole request was met.
            if (cell.kind() == LiquidPhysics.Kind.INFINITE) return want; // an infinite body covers the whole request

            // Cells that are not liquid are not expanded, so the search stays inside the connected
            // body.
            if (cell.kind() != LiquidPhysics.Kind.LIQUID) continue;

            cells.add(pos);
            enqueue(queue, seen, pos, gravity);
        }

        int[] amounts = new int[cells.size()];
        for (int i = 0; i < amounts.length; i++) amounts[i] = LiquidPhysics.read(level, cells.get(i), src).amount();

        // take one unit at a time from the highest liquid surface.
        int[] taken = new int[amounts.length];
        int total;
        for (total = 0; total < want; total++) {
            int best = -1;
            int bestHeight = Integer.MIN_VALUE;
            for (int i = 0; i < amounts.length; i++) {
                int left = amounts[i] - taken[i];
                if (left <= 0) continue;

                int y = cells.get(i).getY();
                // The score is y * FULL + left for downward gravity; for example, y = 10 with 3
                // left scores 10 * FULL + 3, which beats a full cell at y = 9 (10 * FULL). Ties go
                // to the earlier cell because the comparison is strict.
                int height = sign < 0 ? y * LiquidPhysics.FULL + left : -y * LiquidPhysics.FULL + left;
                if (height > bestHeight) {
                    bestHeight = height;
                    best = i;
                }
            }

            // All connected liquid is used up, so total ends below want.
            if (best < 0) break;
            taken[best]++;
        }

        // apply the removals
        for (int i = 0; i < amounts.length; i++) {
            if (taken[i] > 0) LiquidPhysics.setLiquid(level, cells.get(i), src, amounts[i] - taken[i]);
        }

        return total;
    }

    /**
     * Takes want from the connected liquid around pos that lies level with or against gravity from it;
     * returns whether the whole amount was available.
     */
    public static boolean drawAround(ServerLevel level, BlockPos pos, Fluid liquid, int want, int searchLimit) {
        Fluid src = LiquidPhysics.canonical(liquid);
        Direction gravity = LiquidPhysics.gravity(src);
        int sign = gravity == Direction.DOWN ? -1 : 1;
        List<BlockPos> cells = new ArrayList<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        LongSet seen = new LongOpenHashSet();
        int available = 0;

        seen.add(pos.asLong()); // the cell itself is not drawn from
        enqueue(queue, seen, pos, gravity);

        // The search keeps going past cells that are not taken, so liquid reached through lower
        // cells still counts toward available.
        while (!queue.isEmpty() && seen.size() <= searchLimit) {
            BlockPos p = queue.poll();
            LiquidPhysics.Cell cell = LiquidPhysics.read(level, p, src);

            if (cell.kind() == LiquidPhysics.Kind.INFINITE) return true;
            if (cell.kind() != LiquidPhysics.Kind.LIQUID) continue;

            // With downward gravity, sign = -1 keeps cells where dy >= 0, so a cell one block
            // below pos is explored but never drawn from.
            if (sign * (p.getY() - pos.getY()) <= 0) {
                cells.add(p);
                available += cell.amount();
            }

            enqueue(queue, seen, p, gravity);
        }

        // Nothing is changed unless the whole amount is available, so the caller can treat a false
        // result as no draw at all.
        if (available < want) return false;

        // Drawing starts with the cells furthest against gravity, so upper cells drain before
        // cells level with pos.
        cells.sort(Comparator.comparingInt(p -> sign * p.getY()));

        int taken = 0;

        for (BlockPos p : cells) {
            if (taken >= want) break;

            LiquidPhysics.Cell cell = LiquidPhysics.read(level, p, src);
            int take = Math.min(cell.amount(), want - taken);

            LiquidPhysics.setLiquid(level, p, src, cell.amount() - take);
            taken += take;
        }

        return true;
    }

    /**
     * Neighbours are queued with gravity first, then the horizontal ones, then against gravity. In
     * drain the PriorityQueue ignores this order.
     */
    private static void enqueue(Queue<BlockPos> queue, LongSet seen, BlockPos pos, Direction gravity) {
        add(queue, seen, pos.relative(gravity));

        for (Direction d : Direction.Plane.HORIZONTAL) add(queue, seen, pos.relative(d));

        add(queue, seen, pos.relative(gravity.getOpposite()));
    }

    private static void add(Queue<BlockPos> queue, LongSet seen, BlockPos pos) {
        // seen.add returns false for a position already recorded, which keeps duplicates out of
        // the queue.
        if (seen.add(pos.asLong())) queue.add(pos);
    }
}
