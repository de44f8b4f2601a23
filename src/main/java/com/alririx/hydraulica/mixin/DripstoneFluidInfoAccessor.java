/*
 * Mixin accessor that lets other code read the fluid and source block state of the private
 * dripstone FluidInfo record and overwrite its fluid.
 */
package com.alririx.hydraulica.mixin;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads and replaces the fluid of the private {@code PointedDripstoneBlock.FluidInfo} record.
 */
@Mixin(targets = "net.minecraft.world.level.block.PointedDripstoneBlock$FluidInfo")
public interface DripstoneFluidInfoAccessor {
    @Accessor("fluid")
    Fluid hydraulica$fluid();

    @Mutable
    @Accessor("fluid")
    void hydraulica$setFluid(Fluid fluid);

    @Accessor("sourceState")
    BlockState hydraulica$sourceState();
}
