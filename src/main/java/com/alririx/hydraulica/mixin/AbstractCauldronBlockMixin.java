/*
 * Hooks the cauldron tick so that, just before vanilla fills a cauldron from a dripping
 * stalactite, Dripping.useLiquidFor takes that liquid from the source above the stalactite. The
 * injection only adds a call in front of the vanilla fill and does not cancel it, so the vanilla
 * fill still runs right after; the mod's call is what makes dripping use up liquid.
 */
package com.alririx.hydraulica.mixin;

import com.alririx.hydraulica.physics.Dripping;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.AbstractCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Targets AbstractCauldronBlock, so cauldron blocks that inherit its tick get the hook too.
 */
@Mixin(AbstractCauldronBlock.class)
public abstract class AbstractCauldronBlockMixin {

    // take a stalactite's fill from the source above it, finite dripping
    @Inject(method = "tick(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/util/RandomSource;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/AbstractCauldronBlock;receiveStalactiteDrip(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/material/Fluid;)V"))
    private void hydraulica$useDrippedLiquid(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
        // Runs only when vanilla is about to fill the cauldron, just before it does.
        Dripping.useLiquidFor(level, pos, state);
    }
}
