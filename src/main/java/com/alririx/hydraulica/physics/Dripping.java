package com.alririx.hydraulica.physics;

import com.alririx.hydraulica.Config;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Finite dripstone: which fluid a stalactite drips and how much its source pays for filling a cauldron.
 */
public final class Dripping {
    private Dripping() {}

    /**
     * The fluid a stalactite drips from the given source.
     * With finite dripstone enabled, a managed water or lava source drips only while it holds enough liquid.
     */
    public static Fluid dripFluid(Fluid found, BlockState source) {
        // Mud sources and the empty fluid are returned unchanged.
        if (source.is(Blocks.MUD) || found.isSame(Fluids.EMPTY)) return found;

        Fluid liquid = LiquidPhysics.canonical(found);
        if (!LiquidPhysics.isManaged(liquid)
                || (!LiquidPhysics.isWater(liquid) && !LiquidPhysics.isLava(liquid))) return found;

        // With finite dripping off, a managed liquid still drips, in its canonical form.
        if (!Config.FINITE_DRIPSTONE.get()) return liquid;

        int have = source.getBlock() instanceof LiquidBlock ? LiquidPhysics.amountOf(source.getFluidState()) : 0;

        // Lava needs a full cell and water needs 3, the same costs useLiquidFor takes.
        return have >= (LiquidPhysics.isLava(liquid) ? LiquidPhysics.FULL : 3) ? liquid : Fluids.EMPTY;
    }

    /**
     * Takes the liquid used to fill a cauldron from the source above the stalactite.
     */
    public static void useLiquidFor(ServerLevel level, BlockPos cauldronPos, BlockState cauldron) {
        if (!Config.FINITE_DRIPSTONE.get()) return;
        // A full cauldron takes no drip, so its source pays nothing.
        if (cauldron.hasProperty(LayeredCauldronBlock.LEVEL) && cauldron.getValue(LayeredCauldronBlock.LEVEL) == 3) return;

        BlockPos tip = PointedDripstoneBlock.findStalactiteTipAboveCauldron(level, cauldronPos);
        if (tip == null) return;

        // climb the column
        BlockPos root = tip;
        int i = 0;
        // Climbs at most 11 dripstone blocks above the tip.
        while (i < 11 && level.getBlockState(root.above()).is(Blocks.POINTED_DRIPSTONE)) {
            root = root.above();
            i++;
        }

        // root is the topmost dripstone, the source sits two blocks above it
        BlockPos sourcePos = root.above(2);
        BlockState source = level.getBlockState(sourcePos);
        if (!(source.getBlock() instanceof LiquidBlock)) return;

        Fluid liquid = LiquidPhysics.canonical(source.getFluidState().getType());
        if (!LiquidPhysics.isManaged(liquid)) return;

        // Lava costs a full source. Water costs 2 when the cauldron is at level 2, and 3 otherwise.
        int cost = LiquidPhysics.isLava(liquid) ? LiquidPhysics.FULL
                : cauldron.hasProperty(LayeredCauldronBlock.LEVEL)
                && cauldron.getValue(LayeredCauldronBlock.LEVEL) == 2 ? 2 : 3;

        // Clamped at 0, so a source holding less than the cost ends up empty, not negative.
        LiquidPhysics.setLiquid(level, sourcePos, liquid,
                Math.max(0, LiquidPhysics.amountOf(source.getFluidState()) - cost));
    }

}
