package com.alririx.hydraulica.physics;

import com.alririx.hydraulica.Config;
import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.block.TankOwner;
import com.alririx.hydraulica.blockentity.LiquidTankBlockEntity;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Comparator;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BubbleColumnBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.ticks.TickPriority;

import org.jetbrains.annotations.Nullable;

/**
 * A finite-liquid model layered on the vanilla fluids.
 *
 * <p>Water, lava and methane are stored in the world as vanilla {@link FluidState}s, in units of
 * {@link #FULL} per block. Each tick a managed cell falls along its gravity, then falls diagonally,
 * then spreads sideways; water may additionally move under pressure. Methane rises instead of
 * falling and explodes when it touches a flame.
 */
public final class LiquidPhysics {

    /** A full source: eight units. */
    public static final int FULL = 8;

    /** Half a source. */
    public static final int HALF = FULL / 2;

    private LiquidPhysics() {}

    /**
     * What a level position holds, as the model sees it.
     */
    public enum Kind {
        /** A position the model will not move liquid into. */
        SOLID,
        /** Open space, or a block that yields to a liquid. */
        EMPTY,
        /** Liquid of the same kind. {@link Cell#amount()} is how much. */
        LIQUID,
        /**
         * Liquid in an infinite zone. Pouring into it removes the poured liquid, and the cell is never
         * written to.
         */
        INFINITE,
        /** A tank that accepts the liquid. */
        CONTAINER,
        /** A liquid of the other phase (gas against liquid), which is swapped with on falling. */
        DISPLACEABLE
    }

    /**
     * @param kind what sits at the position
     * @param amount units present
     * @param capacity units it can hold: a source, or a tank's capacity
     * @param washable true when the block there is something the liquid breaks on entering
     * @param tank the tank's entity, when {@link #kind} is {@link Kind#CONTAINER}
     */
    public record Cell(Kind kind, int amount, int capacity, boolean washable, @Nullable LiquidTankBlockEntity tank) {
        @Nullable
        public LiquidTankBlockEntity tank() {
            return tank;
        }

        /**
         * Solid holds nothing and has no room.
         */
        static final Cell SOLID = new Cell(Kind.SOLID, 0, 0, false, null);
        /**
         * Open space has room for one source.
         */
        static final Cell AIR = new Cell(Kind.EMPTY, 0, FULL, false, null);
        static final Cell WASHABLE = new Cell(Kind.EMPTY, 0, FULL, true, null);
        static final Cell DISPLACE = new Cell(Kind.DISPLACEABLE, 0, 0, false, null);
        /**
         * An ocean reads as a full source that never empties.
         */
        static final Cell OCEAN = new Cell(Kind.INFINITE, FULL, FULL, false, null);
    }

    // --- reading ------------------------------------------------------------------------------------

    /**
     * Reads a position for a cell whose liquid is {@code src}. Unloaded positions read as solid.
     */
    public static Cell read(ServerLevel level, BlockPos pos, Fluid src) {
        // Nothing is ever poured into or read from an unloaded chunk.
        if (!level.isLoaded(pos)) return Cell.SOLID;

        BlockState state = level.getBlockState(pos);
        FluidState fluid = state.getFluidState();

        if (!fluid.isEmpty()) {
            // A bubble column counts as a full water cell for water.
            if (state.getBlock() instanceof BubbleColumnBlock && isWater(src)) {
                // An ocean bubble column is never drained; elsewhere it supplies a full cell.
                return isInfinite(level, pos, src) ? Cell.OCEAN : new Cell(Kind.LIQUID, FULL, FULL, false, null);
            }

            // Waterlogged blocks and other fluid holders are not moved.
            if (!(state.getBlock() instanceof LiquidBlock)) return Cell.SOLID;

            if (fluid.getType().isSame(src)) {
                int amount = amountOf(fluid);
                // Only a full source is eligible to be an ocean.
                if (amount >= FULL && isInfinite(level, pos, src)) return Cell.OCEAN;
                return new Cell(Kind.LIQUID, amount, FULL, false, null);
            }
            // A gas and a liquid can trade places; two different liquids of the same phase cannot.
            if (isGas(src) != isGas(fluid.getType())) return Cell.DISPLACE;

            return Cell.SOLID;
        }

        if (state.isAir()) return Cell.AIR;

        if (state.getBlock() instanceof TankOwner owner) {
            BlockEntity be = level.getBlockEntity(pos);
            // A tank that refuses world liquid or this fluid reads as solid.
            if (be instanceof LiquidTankBlockEntity tank && owner.acceptsWorldLiquid(state) && tank.accepts(src)) {
                return new Cell(Kind.CONTAINER, tank.getAmount(), tank.getCapacity(), false, tank);
            }
            return Cell.SOLID;
        }

        // Anything not washable keeps the liquid out.
        return canWash(state, src) ? Cell.WASHABLE : Cell.SOLID;
    }

    /**
     * Whether a block is something the liquid may break to make room, or something that keeps it out.
     */
    private static boolean canWash(BlockState state, Fluid src) {
        var block = state.getBlock();
        if (block instanceof LiquidBlockContainer) return false;
        if (state.blocksMotion()) return false;
        if (block instanceof DoorBlock) return false;
        if (block instanceof BubbleColumnBlock) return false;
        // Replaceable blocks that are still kept out of the liquid's way.
        if (state.is(BlockTags.SIGNS) || state.is(Blocks.LADDER) || state.is(Blocks.SUGAR_CANE)
                || state.is(Blocks.NETHER_PORTAL) || state.is(Blocks.END_PORTAL)
                || state.is(Blocks.END_GATEWAY) || state.is(Blocks.STRUCTURE_VOID)) return false;
        // Otherwise the liquid may replace only what the block state itself allows.
        return state.canBeReplaced(src);
    }

    /** The content of a vanilla {@link FluidState}, in units. */
    public static int amountOf(FluidState fluid) {
        if (fluid.isEmpty()) return 0;
        if (fluid.isSource()) return FULL;
        // Clamped so no flowing state reads above a source.
        return Math.min(FULL, fluid.getAmount());
    }

    /** True for a non-empty flowing fluid that is not falling. */
    public static boolean isStill(FluidState fluid) {
        return !fluid.isEmpty() && fluid.getType() instanceof FlowingFluid && !fluid.getValue(FlowingFluid.FALLING);
    }

    // --- which fluids, and which rules -------------------------------------------------------------

    /** Folds a flowing fluid to its source, so that water compares equal to water. */
    public static Fluid canonical(Fluid fluid) {
        // Non-flowing fluids are returned unchanged.
        return fluid instanceof FlowingFluid f ? f.getSource() : fluid;
    }

    public static boolean isWater(Fluid fluid) {
        return fluid.isSame(Fluids.WATER);
    }

    public static boolean isLava(Fluid fluid) {
        return fluid.isSame(Fluids.LAVA);
    }

    /** Methane: the fluid that rises. */
    public static boolean isGas(Fluid fluid) {
        return fluid.isSame(Hydraulica.METHANE.get());
    }

    /** True for water, lava and methane. */
    public static boolean isKnownLiquid(Fluid fluid) {
        return isWater(fluid) || isLava(fluid) || isGas(fluid);
    }

    /**
     * Whether this model moves the fluid: water and lava when their finite option is on, methane always.
     */
    public static boolean isManaged(Fluid fluid) {
        if (isWater(fluid)) return Config.FINITE_WATER.get();
        if (isLava(fluid)) return Config.FINITE_LAVA.get();
        return isGas(fluid);
    }

    /** Which way is down for this liquid. Methane falls upward. */
    public static Direction gravity(Fluid fluid) {
        return isGas(fluid) ? Direction.UP : Direction.DOWN;
    }

    /** Ticks between updates: lava has its own configured rate. */
    public static int tickDelay(Fluid fluid) {
        return isLava(fluid) ? Config.LAVA_TICK_RATE.get() : Config.PHYSICS_TICK_RATE.get();
    }

    /**
     * The difference in units a cell needs over its neighbour before it spreads sideways. Lava is
     * thicker than the other liquids.
     */
    private static int viscosity(Fluid fluid) {
        // Lava needs a difference of 3 units to spread sideways, other liquids 2.
        return isLava(fluid) ? 3 : 2;
    }

    // --- infinite zones -----------------------------------------------------------------------------

    /**
     * Whether a position lies in a zone where the liquid is inexhaustible: below sea level in an ocean
     * or river biome for water, below sea level in the Nether for lava, each when enabled.
     */
    private static boolean inInfiniteZone(ServerLevel level, BlockPos pos, Fluid src) {
        // Only positions strictly below sea level can be infinite.
        if (pos.getY() >= level.getSeaLevel()) return false;

        if (isWater(src)) {
            // With both options off the biome is never looked up.
            if (!Config.INFINITE_OCEANS.get() && !Config.INFINITE_RIVERS.get()) return false;
            Holder<Biome> biome = level.getBiome(pos);
            return (Config.INFINITE_OCEANS.get() && biome.is(BiomeTags.IS_OCEAN))
                    || (Config.INFINITE_RIVERS.get() && biome.is(BiomeTags.IS_RIVER));
        }

        if (isLava(src)) {
            return Config.INFINITE_NETHER_LAVA_OCEAN.get() && level.dimension() == Level.NETHER;
        }
        // Methane is never infinite.
        return false;
    }

    /** Whether {@code pos} is in an infinite zone and has at least two full horizontal neighbours. */
    private static boolean isInfinite(ServerLevel level, BlockPos pos, Fluid src) {
        if (!inInfiniteZone(level, pos, src)) return false;

        int fullNeighbours = 0;
        for (Direction d : HORIZONTALS) {
            BlockPos n = pos.relative(d);
            // Unloaded neighbours do not count toward the two full neighbours.
            if (!level.isLoaded(n)) continue;
            FluidState f = level.getFluidState(n);
            if (f.isSource() && f.getType().isSame(src)) fullNeighbours++;
        }
        return fullNeighbours >= 2;
    }

    // --- writing ------------------------------------------------------------------------------------

    /**
     * Replaces a position with {@code amount} units of {@code src}: a source at {@link #FULL}, a
     * flowing level below it, and air at zero.
     */
    public static void setLiquid(ServerLevel level, BlockPos pos, Fluid src, int amount) {
        if (amount <= 0) {
            // UPDATE_ALL updates neighbours and sends the change to clients.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            return;
        }
        // The canonical fluid must be a FlowingFluid, or this cast throws.
        FlowingFluid flowing = (FlowingFluid) canonical(src);
        // Amounts of FULL or more write a source; 1 to 7 write that flowing level.
        FluidState state = amount >= FULL ? flowing.getSource(false) : flowing.getFlowing(amount, false);
        level.setBlock(pos, state.createLegacyBlock(), Block.UPDATE_ALL);
    }

    /** Sets a resolved cell to {@code amount}, wherever it keeps its liquid. */
    private static void setAmount(ServerLevel level, BlockPos pos, Cell cell, Fluid src, int amount) {
        switch (cell.kind()) {
            case INFINITE -> {} // an infinite cell is never written to
            // A CONTAINER cell always carries its tank, from read or containerTick.
            case CONTAINER -> cell.tank().setContents(src, amount);
            default -> setLiquid(level, pos, src, amount);
        }
    }

    /**
     * Clears whatever the liquid is about to pour over: lava burns it with the extinguish effect, other
     * liquids drop it as items.
     */
    public static void wash(ServerLevel level, BlockPos pos, Fluid src) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return;
        if (isLava(src)) {
            level.levelEvent(1501, pos, 0); // the lava-extinguish sound and smoke
        } else {
            // Only the drops are spawned; the block itself is replaced by the setLiquid that
            // follows.
            Block.dropResources(state, level, pos, state.hasBlockEntity() ? level.getBlockEntity(pos) : null);
        }
    }

    // --- the tick -----------------------------------------------------------------------------------

    /** The four horizontal directions. */
    private static final Direction[] HORIZONTALS = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    // --- metering -----------------------------------------------------------------------------------

    private static int calculations;
    private static long nanosThisTick;
    private static int pressureSearches;

    /** How many cells were actually calculated this tick, rather than deferred for budget. */
    public static int calculationsThisTick() {
        return calculations;
    }

    /**
     * Clears the per-tick counters; every budget check compares against counts since the last
     * call.
     */
    public static void resetBudget() {
        calculations = 0;
        nanosThisTick = 0;
        pressureSearches = 0;
    }

    /**
     * Processes one fluid cell. Returns {@code false} when the fluid is not managed by this model, so
     * that vanilla handles it.
     */
    public static boolean tick(ServerLevel level, BlockPos pos, BlockState state, FluidState fluidState) {
        long start = System.nanoTime();
        // The count before the tick tells whether this call did a calculation.
        int before = calculations;
        try {
            return tickUntimed(level, pos, state, fluidState);
        } finally {
            long spent = System.nanoTime() - start;
            // Only time spent on an actual calculation counts against the budget.
            if (calculations > before) nanosThisTick += spent;
            // Statistics record all time spent, including calls that only deferred.
            PhysicsStats.time(spent);
        }
    }

    /** Puts a cell back on the tick queue at high priority. */
    private static void defer(ServerLevel level, BlockPos pos, FluidState fluidState, int delay) {
        // High priority lets deferred cells run ahead of other ticks once budget is free.
        level.scheduleTick(pos, fluidState.getType(), delay, TickPriority.HIGH);
    }

    /**
     * Whether this tick has used up {@code 1 / fraction} of its budget, by count of calculations or by
     * time spent on them.
     */
    private static boolean overBudget(long fraction) {
        // A fraction of 2 trips at half the limits. With a limit of 1000 updates it is over at 500
        // calculations, or once half the configured milliseconds are spent.
        return calculations * fraction >= Config.MAX_UPDATES_PER_TICK.get()
                || nanosThisTick * fraction >= Config.PHYSICS_MILLIS_PER_TICK.get() * 1_000_000L;
    }

    private static boolean tickUntimed(ServerLevel level, BlockPos pos, BlockState state, FluidState fluidState) {
        Fluid src = canonical(fluidState.getType());
        if (!isManaged(src)) return false;

        // Only liquid blocks and bubble columns are moved; anything else is left alone.
        if (!(state.getBlock() instanceof LiquidBlock) && !(state.getBlock() instanceof BubbleColumnBlock)) return true;

        int delay = tickDelay(src);

        // Past the full budget everything waits; past half of it, only cells near a player are calculated.
        if (overBudget(1) || (overBudget(2) && !playerNearby(level, pos))) {
            PhysicsStats.deferred();
            defer(level, pos, fluidState, delay);
            return true;
        }
        calculations++;

        // Ignition comes before any movement; an ignited cell is gone and is not ticked again.
        if (isGas(src) && ignite(level, pos)) return true;

        Direction gravity = gravity(src);

        // Water standing on a spring block is kept full.
        boolean spring = isWater(src)
                && Config.ENABLE_SPRINGS.get()
                && level.getBlockState(pos.below()).is(Hydraulica.WATER_SPRINGS);
        // The spring refill is written before the cell is read, so the move below sees a full
        // source.
        if (spring && amountOf(fluidState) < FULL) {
            setLiquid(level, pos, src, FULL);
        }

        Cell self = read(level, pos, src);

        // An infinite cell never moves; it only refills its neighbours and is not rescheduled
        // here.
        if (self.kind() == Kind.INFINITE) {
            refillAround(level, pos, src, gravity);
            return true;
        }
        // A cell that now reads as solid, displaceable or a tank is left alone.
        if (self.kind() != Kind.LIQUID) return true;

        boolean moved = tryMove(level, pos, self, src, gravity);

        // Pressure is tried only when no ordinary move happened this tick.
        if (!moved && isWater(src)) {
            PressureResult pressure = tryPressure(level, pos, self, src);
            if (pressure == PressureResult.MOVED) {
                moved = true;
            } else if (pressure == PressureResult.DEFERRED) {
                // A cell over the search cap waits at high priority instead of being treated as
                // settled.
                defer(level, pos, fluidState, delay);
                return true;
            }
        }

        // A settled cell is not rescheduled, except for a lone unit of water that may still evaporate.
        if (!moved && !spring) {
            // Only a single unit of water can evaporate; a spring cell never does.
            if (isWater(src) && self.amount() == 1 && Config.ENABLE_EVAPORATION.get() && canEvaporate(level, pos)) {
                // Evaporation happens with a chance of one in the configured value, which must be
                // at least 1 for nextInt.
                if (level.random.nextInt(Config.EVAPORATION_CHANCE.get()) == 0) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                } else {
                    reschedule(level, pos, delay);
                }
            }
            return true;
        }

        // A cell that moved is ticked again at its liquid's rate.
        reschedule(level, pos, delay);
        return true;
    }

    /**
     * Gives a tank's contents a chance to leave it, moving exactly as open liquid does.
     */
    public static boolean containerTick(ServerLevel level, BlockPos pos, LiquidTankBlockEntity tank) {
        // An empty tank has nothing to move.
        if (tank.getAmount() <= 0) return false;
        Fluid src = tank.getFluid();
        Cell self = new Cell(Kind.CONTAINER, tank.getAmount(), tank.getCapacity(), false, tank);
        // A tank's contents fall, fall diagonally and spread, but never move by pressure or swap
        // with the other phase.
        return tryMove(level, pos, self, src, gravity(src));
    }

    private static void reschedule(ServerLevel level, BlockPos pos, int delay) {
        FluidState now = level.getFluidState(pos);
        // Only a liquid block that is still there is ticked again.
        if (!now.isEmpty() && level.getBlockState(pos).getBlock() instanceof LiquidBlock) {
            // Normal priority here; only deferred cells use high priority.
            level.scheduleTick(pos, now.getType(), delay);
        }
    }

    private static boolean playerNearby(ServerLevel level, BlockPos pos) {
        return ActiveAreas.near(level, pos)
                || level.hasNearbyAlivePlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                Config.MINIMUM_PLAYER_DISTANCE_TO_CALCULATE.get());
    }

    /**
     * Tries to fall straight down, then diagonally down past a side, then to spread sideways. The first
     * move that succeeds ends the attempt.
     */
    private static boolean tryMove(ServerLevel level, BlockPos pos, Cell self, Fluid src, Direction gravity) {
        if (fall(level, pos, self, pos.relative(gravity), src)) return true;

        // The sides are taken in a fresh random order each time, so no direction is favoured.
        Direction[] sides = shuffled(level.random);
        for (Direction d : sides) {
            BlockPos side = pos.relative(d);
            // A diagonal fall only passes through an open or liquid side.
            Kind sideKind = read(level, side, src).kind();
            // A solid or tank side blocks the diagonal, so liquid cannot pass through a wall's
            // corner.
            if ((sideKind == Kind.EMPTY || sideKind == Kind.LIQUID)
                    && fall(level, pos, self, side.relative(gravity), src)) return true;
        }

        for (Direction d : sides) {
            if (spread(level, pos, self, pos.relative(d), src)) return true;
        }
        return false;
    }

    /**
     * Pours as much as fits into {@code to}. Water landing on water first follows the surface to a
     * lower neighbouring level, if there is one.
     */
    private static boolean fall(ServerLevel level, BlockPos from, Cell self, BlockPos to, Fluid src) {
        Cell target = read(level, to, src);

        if (target.kind() == Kind.LIQUID && isWater(src)) {
            // Only water follows the surface; the walk ends where no neighbour is lower, and then
            // the target is unchanged.
            BlockPos lower = seekLower(level, from, to, src, target.amount());
            if (!lower.equals(to)) {
                to = lower;
                target = read(level, to, src);
            }
        }

        switch (target.kind()) {
            case EMPTY -> {
                // Fewer than HALF units cannot break a washable block.
                if (target.washable() && self.amount() < HALF) return false; // too little to wash a block away
                wash(level, to, src);
                // A tank may hold more than a source, so the open block takes at most FULL and the
                // tank keeps the rest.
                int moved = Math.min(self.amount(), FULL);
                setLiquid(level, to, src, moved);
                setAmount(level, from, self, src, self.amount() - moved);
                return true;
            }
            case LIQUID -> {
                // A full target takes nothing.
                if (target.amount() >= FULL) return false;
                // Tops the target up to a source. A cell of 6 over a target of 5 moves 3 and keeps
                // 3.
                int moved = Math.min(FULL - target.amount(), self.amount());
                setLiquid(level, to, src, target.amount() + moved);
                setAmount(level, from, self, src, self.amount() - moved);
                return true;
            }
            case INFINITE -> {
                // Falling into an infinite body loses the liquid.
                setAmount(level, from, self, src, 0);
                return true;
            }
            case CONTAINER -> {
                int moved = Math.min(target.capacity() - target.amount(), self.amount());
                // A full tank takes nothing.
                if (moved <= 0) return false;
                target.tank().setContents(src, target.amount() + moved);
                setAmount(level, from, self, src, self.amount() - moved);
                return true;
            }
            case DISPLACEABLE -> {
                // The other phase is in the way: the two blocks swap places.
                if (self.kind() != Kind.LIQUID) return false;
                BlockState mine = level.getBlockState(from);
                BlockState theirs = level.getBlockState(to);
                level.setBlock(to, mine, Block.UPDATE_ALL);
                level.setBlock(from, theirs, Block.UPDATE_ALL);
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    /**
     * Moves liquid sideways when the difference to the target is at least the viscosity: one unit into
     * open space, or half the combined amount into liquid or a tank.
     */
    private static boolean spread(ServerLevel level, BlockPos from, Cell self, BlockPos to, Fluid src) {
        Cell target = read(level, to, src);

        if (target.kind() == Kind.LIQUID && isWater(src)) {
            BlockPos lower = seekLower(level, from, to, src, target.amount());
            if (!lower.equals(to)) {
                to = lower;
                target = read(level, to, src);
            }
        }

        int threshold = viscosity(src);

        return switch (target.kind()) {
            case EMPTY -> {
                // Open space takes one unit at a time, and only from a cell holding at least the
                // viscosity; a washable block needs at least HALF.
                if (self.amount() < threshold || (target.washable() && self.amount() < HALF)) yield false;
                wash(level, to, src);
                setLiquid(level, to, src, 1);
                setAmount(level, from, self, src, self.amount() - 1);
                yield true;
            }
            case LIQUID -> {
                if (self.amount() - target.amount() < threshold) yield false;
                int total = self.amount() + target.amount();
                // The source keeps the lower half and the target takes the rest, at most a full
                // source; a tank holding more keeps the excess. With 7 beside 2 the total is 9: the
                // source keeps 4 and the target gets 5.
                int keep = Math.max(total / 2, total - FULL);
                setLiquid(level, to, src, total - keep);
                setAmount(level, from, self, src, keep);
                yield true;
            }
            case CONTAINER -> {
                if (self.amount() - target.amount() < threshold) yield false;
                int total = self.amount() + target.amount();
                // A tank is offered enough to reach the larger half, capped by its free room. With
                // 7 beside a tank holding 2 of 16, the total is 9 and it gets 9 - 4 - 2 = 3.
                int give = Math.min(total - total / 2 - target.amount(), target.capacity() - target.amount());
                // A full tank, or rounding that leaves nothing to give, ends the spread.
                if (give <= 0) yield false;
                target.tank().setContents(src, target.amount() + give);
                setAmount(level, from, self, src, self.amount() - give);
                yield true;
            }
            default -> false;
        };
    }

    /**
     * Walks horizontally from {@code to} through liquid blocks of {@code src}, each step to the lowest
     * neighbour strictly lower than the current one, for at most 32 steps. {@code from} is never
     * visited. Returns where the walk ended, which is {@code to} when no neighbour is lower.
     */
    private static BlockPos seekLower(ServerLevel level, BlockPos from, BlockPos to, Fluid src, int toAmount) {
        LongSet seen = new LongOpenHashSet();
        // The pouring cell is marked as seen, so the walk never leads back into it.
        seen.add(from.asLong());
        seen.add(to.asLong());

        BlockPos current = to;
        int currentAmount = toAmount;
        // The walk stops after 32 hops even when lower cells remain.
        for (int hop = 0; hop < 32; hop++) {
            BlockPos best = null;
            int bestAmount = currentAmount;
            for (Direction d : HORIZONTALS) {
                BlockPos n = current.relative(d);
                if (seen.contains(n.asLong()) || !level.isLoaded(n)) continue;
                BlockState state = level.getBlockState(n);
                FluidState fluid = state.getFluidState();
                if (!fluid.getType().isSame(src) || !(state.getBlock() instanceof LiquidBlock)) continue;
                int amount = amountOf(fluid);
                // Only a strictly lower neighbour is taken, so the walk stops at a level stretch
                // and cannot cycle.
                if (amount < bestAmount) {
                    best = n;
                    bestAmount = amount;
                }
            }
            if (best == null) return current;
            seen.add(best.asLong());
            current = best;
            currentAmount = bestAmount;
        }
        return current;
    }

    /** The four horizontals, in a fresh uniformly-random order. */
    private static Direction[] shuffled(RandomSource random) {
        Direction[] dirs = HORIZONTALS.clone();
        // Fisher-Yates shuffle: every one of the 24 orders of the four sides is equally likely.
        for (int i = dirs.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            Direction tmp = dirs[i];
            dirs[i] = dirs[j];
            dirs[j] = tmp;
        }
        return dirs;
    }

    /**
     * Fills the cells below and beside an infinite source, where they also lie in the infinite zone.
     */
    private static void refillAround(ServerLevel level, BlockPos pos, Fluid src, Direction gravity) {
        refill(level, pos.relative(gravity), src);
        for (Direction d : HORIZONTALS) refill(level, pos.relative(d), src);
    }

    private static void refill(ServerLevel level, BlockPos to, Fluid src) {
        // Cells outside the infinite zone are never refilled, even next to an infinite source.
        if (!inInfiniteZone(level, to, src)) return;
        Cell target = read(level, to, src);
        switch (target.kind()) {
            case EMPTY -> {
                wash(level, to, src);
                setLiquid(level, to, src, FULL);
            }
            case LIQUID -> {
                if (target.amount() < FULL) setLiquid(level, to, src, FULL);
            }
            case CONTAINER -> {
                // A tank beside an infinite source is filled to its full capacity.
                if (target.amount() < target.capacity()) target.tank().setContents(src, target.capacity());
            }
            default -> {}
        }
    }

    /**
     * The outcome of a pressure attempt. Pressure moves one unit of water from the highest surface of a
     * connected body to its lowest open surface, so communicating vessels level out.
     */
    private enum PressureResult { MOVED, NOTHING, DEFERRED }

    private static PressureResult tryPressure(ServerLevel level, BlockPos pos, Cell self, Fluid src) {
        if (!Config.DO_PRESSURE.get()) return PressureResult.NOTHING;
        // Only a surface cell next to a full source starts a search.
        if (isLiquidBlockOf(level, pos.above(), src)) return PressureResult.NOTHING;
        if (!touchesFullLiquid(level, pos, src)) return PressureResult.NOTHING;

        // The number of searches per tick is capped; over the cap the cell waits.
        if (pressureSearches >= Config.PRESSURE_SEARCHES_PER_TICK.get()) return PressureResult.DEFERRED;
        pressureSearches++;

        // The most liquid cells one search may visit; a larger body is only partly explored.
        int limit = Config.PRESSURE_LIMIT.get();

        BlockPos giver = null;
        int giverHeight = Integer.MIN_VALUE;
        BlockPos receiver = null;
        int receiverHeight = Integer.MAX_VALUE;
        boolean receiverIsSpaceAbove = false;

        // Pop the highest unexplored cell first, so the search finds the surface before the floor.
        var queue = new PriorityQueue<BlockPos>(Comparator.comparingInt(p -> -p.getY()));
        LongSet seen = new LongOpenHashSet();
        queue.add(pos);
        seen.add(pos.asLong());

        int visited = 0;
        while (!queue.isEmpty() && visited < limit) {
            BlockPos p = queue.poll();
            // The starting cell reuses the caller's reading instead of reading the level again.
            Cell cell = p.equals(pos) ? self : read(level, p, src);
            if (cell.kind() != Kind.LIQUID) continue;
            // Only liquid cells count toward the limit; positions skipped above do not.
            visited++;

            if (!isLiquidBlockOf(level, p.above(), src)) {
                // Height in units across block levels, so cells on different floors compare. For
                // y=64 with 5 units it is 64*8+5 = 517; a full cell at y=63 is 63*8+8 = 512.
                int height = p.getY() * FULL + cell.amount();
                if (height > giverHeight) { giver = p; giverHeight = height; }

                // A partial surface cell can receive itself; a full one can receive into open air above it.
                if (cell.amount() < FULL) {
                    if (height < receiverHeight) { receiver = p; receiverHeight = height; receiverIsSpaceAbove = false; }
                } else if (height < receiverHeight) {
                    Cell above = read(level, p.above(), src);
                    // Only plain open space counts; a washable block above a full cell never
                    // receives by pressure.
                    if (above.kind() == Kind.EMPTY && !above.washable()) {
                        // The receiver becomes the open block above, but keeps the full cell's
                        // height for comparison.
                        receiver = p.above(); receiverHeight = height; receiverIsSpaceAbove = true;
                    }
                }
            }

            // Only full cells, and the starting cell, carry the search further.
            if (cell.amount() < FULL && !p.equals(pos)) continue;
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                // A position is marked as seen before the loaded check, so an unloaded neighbour
                // is never looked at twice.
                if (!seen.add(n.asLong()) || !level.isLoaded(n)) continue;
                if (isLiquidBlockOf(level, n, src)) queue.add(n);
            }
        }

        // A difference of one unit is treated as level.
        if (giver == null || receiver == null || giverHeight - receiverHeight < 2) return PressureResult.NOTHING;

        // The giver is read again before it is written, and must still hold liquid, so a cell is
        // never set below zero.
        Cell from = read(level, giver, src);
        if (from.kind() != Kind.LIQUID || from.amount() <= 0) return PressureResult.NOTHING;

        // Exactly one unit is added here and one taken from the giver below, so pressure never
        // creates or destroys water.
        if (receiverIsSpaceAbove) {
            setLiquid(level, receiver, src, 1);
        } else {
            // A partial receiver must still be a liquid with room; otherwise nothing moves and the
            // giver is left untouched.
            Cell to = read(level, receiver, src);
            if (to.kind() != Kind.LIQUID || to.amount() >= FULL) return PressureResult.NOTHING;
            setLiquid(level, receiver, src, to.amount() + 1);
        }
        setLiquid(level, giver, src, from.amount() - 1);
        return PressureResult.MOVED;
    }

    /** Whether a source of {@code src} lies below or beside {@code pos}. */
    private static boolean touchesFullLiquid(ServerLevel level, BlockPos pos, Fluid src) {
        // Up is not checked: a source above cannot start a search.
        for (Direction d : new Direction[] {Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            BlockPos n = pos.relative(d);
            if (!isLiquidBlockOf(level, n, src)) continue;
            if (level.getFluidState(n).isSource()) return true;
        }
        return false;
    }

    /**
     * Whether a loaded {@code pos} holds a liquid block of {@code src}. A bubble column counts as water.
     */
    private static boolean isLiquidBlockOf(ServerLevel level, BlockPos pos, Fluid src) {
        if (!level.isLoaded(pos)) return false;
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof BubbleColumnBlock) return isWater(src);
        return state.getBlock() instanceof LiquidBlock && state.getFluidState().getType().isSame(src);
    }

    /**
     * Whether a lone unit of water may evaporate: no neighbour holds two or more units, and it either
     * stands on an evaporating block or sees the sky.
     */
    private static boolean canEvaporate(ServerLevel level, BlockPos pos) {
        for (Direction d : HORIZONTALS) {
            BlockPos n = pos.relative(d);
            if (level.isLoaded(n) && isLiquidBlockOf(level, n, Fluids.WATER) && amountOf(level.getFluidState(n)) >= 2) {
                return false;
            }
        }
        // An evaporating block beneath lets the unit dry even without sky.
        if (level.getBlockState(pos.below()).is(Hydraulica.EVAPORATES_ON)) return true;
        return level.canSeeSky(pos);
    }

    // --- methane ------------------------------------------------------------------------------------

    /**
     * Removes a methane cell that touches a flame, with an explosion of the configured power.
     *
     * @return whether the cell ignited
     */
    private static boolean ignite(ServerLevel level, BlockPos pos) {
        // A flame on any of the six sides ignites the cell.
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            if (!level.isLoaded(n)) continue;
            BlockState state = level.getBlockState(n);
            boolean flame = state.is(BlockTags.FIRE)
                    || state.getFluidState().is(FluidTags.LAVA)
                    || CampfireBlock.isLitCampfire(state)
                    || state.is(Blocks.TORCH)
                    || state.is(Blocks.WALL_TORCH)
                    || state.is(Blocks.SOUL_TORCH)
                    || state.is(Blocks.SOUL_WALL_TORCH)
                    || state.is(Blocks.MAGMA_BLOCK)
                    || state.is(Blocks.LAVA_CAULDRON);
            if (flame) {
                // The methane is removed first, so it is gone whether or not an explosion follows.
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                float power = Config.METHANE_EXPLOSION_POWER.get().floatValue();
                // A power of zero or below removes the methane without any explosion.
                if (power > 0) {
                    level.explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, power, true, Level.ExplosionInteraction.BLOCK);
                }
                return true;
            }
        }
        return false;
    }

    // --- rain ---------------------------------------------------------------------------------------

    /**
     * Lets rain fall on {@code top}: water below it gains a unit, and bare ground other than crops and
     * farmland gets a single unit of water.
     */
    public static void rainOn(ServerLevel level, BlockPos top) {
        BlockPos below = top.below();
        BlockState ground = level.getBlockState(below);
        FluidState groundFluid = ground.getFluidState();

        if (!groundFluid.isEmpty()) {
            if (ground.getBlock() instanceof LiquidBlock && isWater(groundFluid.getType())) {
                int amount = amountOf(groundFluid);
                // Rain adds one unit to partial water; a full source gains nothing.
                if (amount < FULL) setLiquid(level, below, Fluids.WATER, amount + 1);
            }
            return;
        }

        // Rain puts water only into an empty block above the ground.
        if (!ground.is(BlockTags.CROPS) && !ground.is(Blocks.FARMLAND) && level.getBlockState(top).isAir()) {
            setLiquid(level, top, Fluids.WATER, 1);
            return;
        }
    }
}
