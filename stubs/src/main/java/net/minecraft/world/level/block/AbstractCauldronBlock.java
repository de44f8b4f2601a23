// Stand-in for Minecraft's AbstractCauldronBlock: a cauldron fills from the stalactite above it on its tick.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public abstract class AbstractCauldronBlock extends Block {
    /**
     * Takes only the block properties, where the game's constructor also takes the map of item
     * interactions that a cauldron answers to.
     */
    protected AbstractCauldronBlock(Properties properties) {
        super(properties);
    }

    protected boolean canReceiveStalactiteDrip(Fluid fluid) {
        return false;
    }

    protected void receiveStalactiteDrip(BlockState state, Level level, BlockPos pos, Fluid fluid) {}

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos tip = PointedDripstoneBlock.findStalactiteTipAboveCauldron(level, pos);
        if (tip == null) return;
        Fluid fluid = PointedDripstoneBlock.getCauldronFillFluidType(level, tip);
        if (fluid != Fluids.EMPTY && canReceiveStalactiteDrip(fluid)) {
            receiveStalactiteDrip(state, level, pos, fluid);
        }
    }
}
