package com.alririx.hydraulica.block;

import com.alririx.hydraulica.blockentity.LiquidTankBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Implemented by blocks whose block entity is a {@link LiquidTankBlockEntity}. */
public interface TankOwner {
    /**
     * Capacity is counted in whole units, not mB. LiquidTankBlockEntity clamps its contents to
     * this value and scales it by 125 for fluid handlers.
     */
    int tankCapacity(BlockState state);

    boolean acceptsWorldLiquid(BlockState state);

    /** @param tank the block's tank after the change (empty when drained). */
    default void onTankChanged(ServerLevel level, BlockPos pos, BlockState state, LiquidTankBlockEntity tank) {
    }
}
