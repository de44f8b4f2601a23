package com.alririx.hydraulica.physics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Conservation of liquid when a block lands in it.
 *
 * Waterlogging a partial water cell draws the missing water from the surroundings; placing a block
 * over a liquid pours the replaced liquid into the surroundings.
 */
public final class Displacement {
    /** Search limit for transfers around a placed block. */
    private static final int SEARCH = 256;

    // Guards against re-entry while a soak is drawing water.
    private static boolean soaking;

    private Displacement() {}

    // tops up a partial water cell to full before it gets waterlogged, if the surroundings can pay for it
    public static void fillForWaterlogging(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        FluidState fluid = state.getFluidState();

        // Only a plain water block is topped up. Waterlogged or non-liquid blocks return here.
        if (!(state.getBlock() instanceof LiquidBlock) || !LiquidPhysics.isWater(fluid.getType())) return;
        if (!LiquidPhysics.isManaged(Fluids.WATER)) return;

        int have = LiquidPhysics.amountOf(fluid);

        // Example: have = 5 draws 3. The cell is set to a full source only when the surroundings
        // paid the whole amount.
        if (have < LiquidPhysics.FULL
                && LiquidTransfer.drawAround(level, pos, Fluids.WATER, LiquidPhysics.FULL - have, SEARCH)) {
            LiquidPhysics.setLiquid(level, pos, Fluids.WATER, LiquidPhysics.FULL);
        }
    }


    // draw only from a pool touching at least two horizontal faces or the top
    public static boolean soakIn(ServerLevel level, BlockPos pos) {
        // While a soak is drawing water, a nested soakIn returns false.
        if (soaking) return false;

        int sides = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (isWaterBlock(level, pos.relative(d))) sides++;
        }

        // Water above the block is enough on its own. Without it, two horizontal water neighbours
        // are needed.
        if (!isWaterBlock(level, pos.above()) && sides < 2) return false;
        // When water is not managed, the soak counts as done without drawing anything.
        if (!LiquidPhysics.isManaged(Fluids.WATER)) return true;

        soaking = true;
        try {
            return LiquidTransfer.drawAround(level, pos, Fluids.WATER, LiquidPhysics.FULL, SEARCH);
        } finally {
            soaking = false;
        }
    }

    private static boolean isWaterBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);

        return state.getBlock() instanceof LiquidBlock
                && LiquidPhysics.isWater(state.getFluidState().getType());
    }


    // pours the liquid a placed block replaces (less what it keeps waterlogged) into the surroundings
    public static void beforePlace(ServerLevel level, BlockPos pos, BlockState placed) {
        BlockState current = level.getBlockState(pos);
        FluidState fluid = current.getFluidState();

        // Only liquid blocks displace. A waterlogged block in the clicked cell pours nothing.
        if (!(current.getBlock() instanceof LiquidBlock) || fluid.isEmpty()) return;

        Fluid src = LiquidPhysics.canonical(fluid.getType());

        if (!LiquidPhysics.isManaged(src)) return;

        FluidState kept = placed.getFluidState();
        // Example: full water (8) under a block that stays waterlogged with 8 loses 0. Stone
        // placed there loses 8.
        int lost = LiquidPhysics.amountOf(fluid)
                - (kept.getType().isSame(src) ? LiquidPhysics.amountOf(kept) : 0);

        if (lost > 0) LiquidTransfer.pourAround(level, pos, src, lost, SEARCH);
    }
}
