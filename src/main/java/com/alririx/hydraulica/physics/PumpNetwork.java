package com.alririx.hydraulica.physics;

import com.alririx.hydraulica.Config;
import com.alririx.hydraulica.block.GrateBlock;
import com.alririx.hydraulica.block.PipeBlock;
import com.alririx.hydraulica.block.PumpBlock;
import com.alririx.hydraulica.blockentity.LiquidTankBlockEntity;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

/**
 * Mechanical behaviour of a pump: each tick the pump walks its connected pipe network, drains
 * liquid from intakes (liquid next to the pump, or beyond a pipe end) and pushes its contents into
 * open grates touching the network or pours it out at dry pipe ends.
 *
 * <p>Liquid is moved only through {@link LiquidTransfer} and the tanks themselves, so nothing is
 * created or destroyed.
 */
public final class PumpNetwork {
    /** Neighbour order for pouring when the network has no outlet at all. */
    private static final Direction[] OUTPUT_ORDER = {Direction.DOWN, Direction.NORTH, Direction.SOUTH,
            Direction.WEST, Direction.EAST, Direction.UP};

    private PumpNetwork() {}

    /** Either a grate tank to fill or a position to pour into. */
    private record Outlet(@Nullable LiquidTankBlockEntity grate, @Nullable BlockPos pourAt) {}

    /** Moves liquid through this pump's network for one tick. */
    public static void run(ServerLevel level, BlockPos pumpPos) {
        LiquidTankBlockEntity pump = tankAt(level, pumpPos);
        if (pump == null) return;

        // The walk already visits every piece the network touches, so collect the outlets and the
        // intake candidates in the same pass.
        List<BlockPos> intakes = new ArrayList<>();
        List<Outlet> outlets = new ArrayList<>();
        LongSet seenGrates = new LongOpenHashSet();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        LongSet visited = new LongOpenHashSet();
        queue.add(pumpPos);
        visited.add(pumpPos.asLong());
        // The walk stops once it has visited more pieces than the configured pipe limit.
        int limit = Config.PIPE_LIMIT.get();
        // Pieces behind a sealed pipe are never added to visited. visited can overshoot the limit
        // by up to six within one node, and nodes still queued at that point are dropped.
        while (!queue.isEmpty() && visited.size() <= limit) {
            BlockPos node = queue.poll();
            BlockState nodeState = level.getBlockState(node);
            // How many *pieces* touch this node: a lone one with nothing beyond is a dead end.
            int pipeNeighbours = 0;
            Direction onlyConnection = null;
            for (Direction d : Direction.values()) {
                BlockPos n = node.relative(d);
                if (!level.isLoaded(n)) continue;
                BlockState state = level.getBlockState(n);
                if (isPumpOrPipe(state)) {
                    pipeNeighbours++;
                    onlyConnection = d;
                    if (isClosed(state)) continue; // sealed piece: network ends here
                    if (visited.add(n.asLong())) queue.add(n);
                } else if (state.getBlock() instanceof GrateBlock) {
                    pipeNeighbours++;
                    // seenGrates stops a grate touched by several pieces from becoming several
                    // outlets.
                    if (!state.getValue(GrateBlock.CLOSED) && seenGrates.add(n.asLong())
                            && level.getBlockEntity(n) instanceof LiquidTankBlockEntity grate) {
                        outlets.add(new Outlet(grate, null));
                    }
                } else if (node.equals(pumpPos) && hasLiquid(level, n)) {
                    // Only the pump itself takes in liquid from its direct neighbours.
                    intakes.add(n);
                }
            }
            // A pipe end: liquid beyond it is an intake, otherwise it is a position to pour into.
            if (nodeState.getBlock() instanceof PipeBlock && pipeNeighbours == 1 && onlyConnection != null) {
                // The end lies straight through the pipe, opposite its single connection.
                BlockPos end = node.relative(onlyConnection.getOpposite());
                if (level.isLoaded(end)) {
                    if (hasLiquid(level, end)) intakes.add(end);
                    else outlets.add(new Outlet(null, end));
                }
            }
        }

        // No outlet found: pour into the pump's own dry, non-pipe neighbours in OUTPUT_ORDER.
        if (outlets.isEmpty()) {
            for (Direction d : OUTPUT_ORDER) {
                BlockPos out = pumpPos.relative(d);
                if (!level.isLoaded(out) || isPumpOrPipe(level.getBlockState(out))
                        || hasLiquid(level, out)) continue;
                outlets.add(new Outlet(null, out));
            }
        }

        // Drain each intake the pump accepts until the pump is full.
        for (BlockPos intake : intakes) {
            if (pump.space() <= 0) break;
            Fluid liquid = LiquidPhysics.canonical(level.getFluidState(intake).getType());
            // Liquids that are unknown or that the pump rejects are skipped, and the next intake
            // is tried.
            if (!LiquidPhysics.isKnownLiquid(liquid) || !pump.accepts(liquid)) continue;
            ActiveAreas.mark(level, intake);
            // At most the pump's free space is requested, and the pump is credited only with what
            // drain reports as taken.
            int got = LiquidTransfer.drain(level, intake, liquid, pump.space(), 256);
            if (got > 0) pump.setContents(liquid, pump.getAmount() + got);
        }

        // Empty the pump into the outlets in order: fill each accepting grate as far as it has
        // space, pour whatever the world takes at each position.
        for (Outlet outlet : outlets) {
            if (pump.getAmount() <= 0) break;
            Fluid liquid = pump.getFluid();
            if (outlet.grate() != null) {
                LiquidTankBlockEntity grate = outlet.grate();
                ActiveAreas.mark(level, grate.getBlockPos());
                // The area is marked even when this grate rejects the liquid.
                if (!grate.accepts(liquid)) continue;
                // Example: a pump holding 700 with a grate that has 300 space moves 300, leaving
                // 400 for later outlets.
                int move = Math.min(pump.getAmount(), grate.space());
                if (move > 0) {
                    grate.setContents(liquid, grate.getAmount() + move);
                    pump.setContents(liquid, pump.getAmount() - move);
                }
                continue;
            }
            ActiveAreas.mark(level, outlet.pourAt());
            int left = LiquidTransfer.pour(level, outlet.pourAt(), liquid, pump.getAmount(), 128);
            // pour returns the amount it could not place, which becomes the pump's new contents.
            if (left != pump.getAmount()) pump.setContents(liquid, left);
        }
    }

    private static boolean hasLiquid(Level level, BlockPos pos) {
        FluidState fluid = level.getFluidState(pos);
        return !fluid.isEmpty() && LiquidPhysics.isKnownLiquid(fluid.getType());
    }

    private static boolean isPumpOrPipe(BlockState state) {
        return state.getBlock() instanceof PumpBlock || state.getBlock() instanceof PipeBlock;
    }

    private static boolean isClosed(BlockState state) {
        return state.getBlock() instanceof PipeBlock && state.getValue(PipeBlock.CLOSED);
    }

    private static @Nullable LiquidTankBlockEntity tankAt(Level level, @Nullable BlockPos pos) {
        return pos != null && level.getBlockEntity(pos) instanceof LiquidTankBlockEntity tank ? tank : null;
    }

    /**
     * When a tank is replaced by a different block, empties it; if the new block is air or a
     * liquid, the contents are poured back into the world through a
     * {@link LiquidTransfer#pour safe pour}.
     */
    public static void spillOnRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        // A state change within the same block keeps the contents.
        if (state.is(newState.getBlock())) return;
        // Nothing happens on the client side.
        if (!(level instanceof ServerLevel serverLevel)) return;
        LiquidTankBlockEntity tank = tankAt(level, pos);
        if (tank == null || tank.getAmount() <= 0) return;
        Fluid liquid = tank.getFluid();
        int amount = tank.getAmount();
        // Zero the tank first; the pour is deferred to a later server task, after the removal
        // has finished.
        tank.setContents(liquid, 0);
        if (newState.isAir() || newState.getBlock() instanceof LiquidBlock) {
            serverLevel.getServer().execute(() ->
                    LiquidTransfer.pour(serverLevel, pos, liquid, amount, 64));
        }
    }
}
