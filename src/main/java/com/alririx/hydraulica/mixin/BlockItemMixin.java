/*
 * Hooks block-item placement on the server so liquid is conserved. Before the placement state is
 * computed, a partial water cell that a waterloggable block will occupy is topped up from nearby
 * water. Before the block is placed, the liquid it replaces is poured into neighbouring cells.
 * Both hooks run at the head of their methods and do nothing on a client level.
 */
package com.alririx.hydraulica.mixin;

import com.alririx.hydraulica.physics.Displacement;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockItem.class)
public abstract class BlockItemMixin {

    // top up partial water before a waterloggable block computes its placement state
    @Inject(method = "getPlacementState", at = @At("HEAD"))
    private void hydraulica$fillForWaterlogging(BlockPlaceContext context, CallbackInfoReturnable<BlockState> cir) {
        if (!(context.getLevel() instanceof ServerLevel level)) return;
        // Only blocks implementing LiquidBlockContainer can hold water, so any other block skips
        // the top-up and nearby water stays untouched.
        if (!(((BlockItem) (Object) this).getBlock() instanceof LiquidBlockContainer)) return;
        Displacement.fillForWaterlogging(level, context.getClickedPos());
    }

    // move the liquid the placed block replaces, water displacement
    @Inject(method = "placeBlock", at = @At("HEAD"))
    private void hydraulica$displaceLiquid(BlockPlaceContext context, BlockState state, CallbackInfoReturnable<Boolean> cir) {
        if (!(context.getLevel() instanceof ServerLevel level)) return;
        // The state about to be placed is passed on so that the liquid it keeps waterlogged is
        // subtracted from what gets poured away.
        Displacement.beforePlace(level, context.getClickedPos(), state);
    }
}
