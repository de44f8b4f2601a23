/*
 * Hooks the stalactite's lookup of the fluid above it and replaces the found fluid in place with
 * the one Dripping.dripFluid allows, based on the fluid and the block it comes from.
 */
package com.alririx.hydraulica.mixin;

import com.alririx.hydraulica.physics.Dripping;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PointedDripstoneBlock.class)
public abstract class PointedDripstoneMixin {

    // replace the fluid found above a stalactite with the one finite dripping allows
    @Inject(method = "getFluidAboveStalactite", at = @At("RETURN"))
    private static void hydraulica$finiteDrip(Level level, BlockPos pos, BlockState state, CallbackInfoReturnable<Optional<?>> cir) {
        // An empty result means no fluid was found, and it is returned unchanged.
        cir.getReturnValue().ifPresent(info -> {
            DripstoneFluidInfoAccessor fluidInfo = (DripstoneFluidInfoAccessor) info;
            // The cast works because Mixin applies DripstoneFluidInfoAccessor to the FluidInfo
            // record. The record is changed in place, so the vanilla caller receives the replaced
            // fluid.
            fluidInfo.hydraulica$setFluid(Dripping.dripFluid(fluidInfo.hydraulica$fluid(), fluidInfo.hydraulica$sourceState()));
        });
    }
}
