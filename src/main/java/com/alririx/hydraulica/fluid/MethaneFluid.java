/*
 * Defines methane as a flowing fluid whose Source and Flowing variants share all behaviour through
 * this abstract base, which resolves its counterpart fluids, bucket, fluid type and block from
 * registry suppliers. Methane never forms new sources, searches only two blocks for a downhill
 * slope, loses one level per block and updates every 5 ticks. Source always reports 8 units, while
 * Flowing adds the LEVEL property and reads its amount from it.
 */
package com.alririx.hydraulica.fluid;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.platform.neoforge.HydraulicaNeoForge;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.fluids.FluidType;

/**
 * Methane: a non-renewable flowing fluid with a short slope search and a
 * tick delay of 5.
 */
public abstract class MethaneFluid extends FlowingFluid {

    @Override public Fluid getFlowing() { return Hydraulica.FLOWING_METHANE.get(); }
    @Override public Fluid getSource() { return Hydraulica.METHANE.get(); }
    @Override public Item getBucket() {
        return Hydraulica.METHANE_BUCKET.get();
    }
    /**
     * Returning false means adjacent sources never create a new one, so a quantity of methane
     * cannot multiply.
     */
    @Override protected boolean canConvertToSource(ServerLevel level) { return false; }
    @Override public FluidType getFluidType() { return HydraulicaNeoForge.METHANE_TYPE.get(); }

    /**
     * Empty, so the block the gas flows into is simply replaced, with nothing run before it is
     * removed.
     */
    @Override
    protected void beforeDestroyingBlock(LevelAccessor level, BlockPos pos, BlockState state) {
        // Gas doesn't dislodge anything.
    }

    @Override
    protected int getSlopeFindDistance(LevelReader level) { return 2; }

    /**
     * Each block of spread lowers the level by one, so a source of 8 feeds 7, then 6, and so on.
     */
    @Override
    protected int getDropOff(LevelReader level) { return 1; }

    @Override
    public int getTickDelay(LevelReader level) { return 5; }

    @Override
    protected float getExplosionResistance() { return 100.0F; }

    /**
     * Always false, so no incoming fluid may displace methane, from any direction.
     */
    @Override
    protected boolean canBeReplacedWith(FluidState state, BlockGetter level, BlockPos pos,
                                         Fluid fluid, Direction direction) {
        return false;
    }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        // getLegacyLevel maps the fluid state's amount onto the block's LEVEL property.
        return Hydraulica.METHANE_BLOCK.get().defaultBlockState()
                .setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
    }

    @Override
    public boolean isSame(Fluid fluid) {
        // Counting both variants as the same lets source and flowing methane merge as one fluid.
        return fluid == Hydraulica.METHANE.get() || fluid == Hydraulica.FLOWING_METHANE.get();
    }

    public static class Source extends MethaneFluid {
        @Override public boolean isSource(FluidState state) { return true; }
        @Override public int getAmount(FluidState state) { return 8; }
    }

    public static class Flowing extends MethaneFluid {
        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            // The super call keeps the base properties; LEVEL is only added to the flowing
            // variant.
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }
        @Override public boolean isSource(FluidState state) { return false; }
        @Override public int getAmount(FluidState state) { return state.getValue(LEVEL); }
    }
}
