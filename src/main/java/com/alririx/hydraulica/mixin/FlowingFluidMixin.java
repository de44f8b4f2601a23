/*
 * Hands the tick of flowing fluids to the mod's finite liquid model before vanilla spreading can
 * run. The injection sits at the head of tick and cancels the rest of the method only when
 * LiquidPhysics.tick returns true, so a fluid the model reports as unhandled keeps its full
 * vanilla tick.
 */
package com.alririx.hydraulica.mixin;

import com.alririx.hydraulica.physics.LiquidPhysics;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * FlowingFluid is the shared base of vanilla water and lava, so both reach this check.
 */
@Mixin(FlowingFluid.class)
public abstract class FlowingFluidMixin {

    // let the finite model move managed liquids instead of vanilla spreading
    @Inject(method = "tick(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/material/FluidState;)V",
            at = @At("HEAD"), cancellable = true)
    private void hydraulica$finiteTick(ServerLevel level, BlockPos pos, BlockState blockState, FluidState fluidState, CallbackInfo ci) {
        // Unmanaged fluids return false and keep the vanilla tick.
        if (LiquidPhysics.tick(level, pos, blockState, fluidState)) ci.cancel();
    }
}
