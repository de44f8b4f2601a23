/*
 * Collects liquid-physics counters in static fields and, when the hydraulica.debug property is
 * set, logs one report per 100 ticks. time and deferred add to the counters during a tick. endTick
 * folds the tick's totals into window sums. On the hundredth tick it optionally scans the
 * configured overworld box, logs averages and maxima, and resets the window. All counters are
 * shared static state with no locking.
 */
package com.alririx.hydraulica.physics;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.block.PumpBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Debug statistics for the liquid physics: physics time per tick, liquid calculations per tick,
 * and how many calculations were deferred. Logged every 100 ticks; opt-in via
 * {@code -Dhydraulica.debug}. {@code -Dhydraulica.debugArea=x,y,z,r} adds that region's state
 * (air pockets under water, water units, pumps) to each report, and
 * {@code -Dhydraulica.debugAwake=x,y,z,r} keeps the area around that position awake.
 */
public final class PhysicsStats {
    private static final boolean ENABLED = System.getProperty("hydraulica.debug") != null;
    /**
     * Both arrays hold x, y, z, r when their property is given, and are null otherwise, which
     * turns the matching feature off.
     */
    private static final int[] AREA = parseArea(System.getProperty("hydraulica.debugArea"));
    private static final int[] AWAKE = parseArea(System.getProperty("hydraulica.debugAwake"));
    private static int ticks;
    private static long nanosThisWindow;
    private static long calculationSum;
    private static int calculationMax;
    private static long deferredSum;
    /**
     * Counts only the current tick. endTick adds it to deferredSum and zeroes it, so deferred()
     * calls after that land in the next tick.
     */
    private static int deferredThisTick;
    /**
     * Stays true after the first scan, so only the first report with an area lists pumps.
     */
    private static boolean pumpsListed;

    private PhysicsStats() {}

    /** Adds physics time measured by the caller to the current report window. */
    static void time(long nanos) {
        nanosThisWindow += nanos;
    }

    /** Counts one calculation deferred to a later tick. */
    static void deferred() {
        if (ENABLED) deferredThisTick++;
    }

    /** Called once per server tick with the tick's liquid-calculation count. */
    public static void endTick(MinecraftServer server, int calculations) {
        if (!ENABLED) return;
        // Keep the configured position awake so its processing stays live while debugging.
        if (AWAKE != null) {
            ActiveAreas.mark(server.overworld(), new BlockPos(AWAKE[0], AWAKE[1], AWAKE[2]));
        }
        ticks++;
        calculationSum += calculations;
        calculationMax = Math.max(calculationMax, calculations);
        deferredSum += deferredThisTick;
        deferredThisTick = 0;
        // Averages use integer division over the window. For example, 250 calculations in 100
        // ticks logs an average of 2.
        if (ticks < 100) return;
        ServerLevel overworld = server.overworld();
        String area = AREA == null ? "" : scan(overworld);
        Hydraulica.LOGGER.info(
                "[hydraulica-debug] calcs/tick avg {} max {}, deferred/tick avg {}, physics ms/tick {}, us/calc {}, pending fluid ticks {}{}",
                calculationSum / ticks, calculationMax, deferredSum / ticks,
                String.format("%.2f", nanosThisWindow / 1e6 / ticks),
                calculationSum == 0 ? 0 : (nanosThisWindow / 1000) / calculationSum,
                overworld.getFluidTicks().count(), area);
        // Only window counters are reset. deferredThisTick was already cleared above, and
        // pumpsListed is never reset.
        nanosThisWindow = 0;
        ticks = 0;
        calculationSum = 0;
        calculationMax = 0;
        deferredSum = 0;
    }

    private static String scan(ServerLevel level) {
        int cx = AREA[0], cy = AREA[1], cz = AREA[2], r = AREA[3];
        int pockets = 0;
        long water = 0;
        StringBuilder pumps = new StringBuilder();
        StringBuilder pocketInfo = new StringBuilder();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = cx - r; x <= cx + r; x++) {
            for (int z = cz - r; z <= cz + r; z++) {
                // Covers a (2r+1)-square of columns from 40 blocks below to 10 above the centre.
                // For example, r = 2 checks 25 × 51 = 1,275 positions.
                for (int y = cy - 40; y <= cy + 10; y++) {
                    BlockState state = level.getBlockState(p.set(x, y, z));
                    if (state.getBlock() instanceof LiquidBlock
                            && LiquidPhysics.isWater(state.getFluidState().getType())) {
                        water += LiquidPhysics.amountOf(state.getFluidState());
                    } else if (state.isAir()) {
                        // This reuses p for the block above. That is safe because the next
                        // iteration sets p again before reading.
                        BlockState above = level.getBlockState(p.set(x, y + 1, z));
                        if (above.getBlock() instanceof LiquidBlock
                                && LiquidPhysics.isWater(above.getFluidState().getType())) {
                            pockets++;
                            // Every pocket is counted, but detail is kept only for the first six,
                            // which keeps the log line bounded.
                            if (pockets <= 6) {
                                FluidState fluid = above.getFluidState();
                                BlockPos up = new BlockPos(x, y + 1, z);
                                pocketInfo.append(" [").append(x).append(',').append(y).append(',').append(z)
                                        .append(" air=").append(state.getBlock().getDescriptionId())
                                        .append(" above=").append(LiquidPhysics.amountOf(fluid))
                                        .append(fluid.isSource() ? "src" : "")
                                        .append(" ticking=").append(level.getFluidTicks().hasScheduledTick(
                                                up, fluid.getType()))
                                        .append(" awake=").append(ActiveAreas.near(level, up)).append(']');
                            }
                        }
                    } else if (!pumpsListed
                            && state.getBlock() instanceof PumpBlock) {
                        // Records the pump's position and whether its ON property is set.
                        pumps.append(' ').append(x).append(',').append(y).append(',').append(z)
                                .append(state.getValue(PumpBlock.ON)
                                        ? "(on)" : "(off)");
                    }
                }
            }
        }
        String pumpList = pumpsListed ? "" : ", pumps:" + pumps;
        pumpsListed = true;
        // The returned text starts with a comma so it can be appended directly to the report line.
        return ", area: air pockets under water " + pockets + pocketInfo + ", water units " + water + pumpList;
    }

    private static int[] parseArea(String spec) {
        if (spec == null) return null;
        // The spec needs at least four comma-separated integers. Fewer parts or a non-number
        // throws during class initialisation.
        String[] parts = spec.split(",");
        return new int[] {Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim())};
    }
}
