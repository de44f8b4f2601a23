/*
 * Adjusts boat buoyancy for stacked and partial water. After checkInWater reports water, each
 * block column under the bounding box is climbed from the box bottom to find the top of connected
 * water. The shadowed waterLevel is then raised to the highest surface found, capped at MAX_LIFT
 * above the boat's Y. isUnderwater is answered with null unless falling flowing water sits in the
 * cells at the top of the hull.
 */
package com.alririx.hydraulica.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.vehicle.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractBoat.class)
public abstract class BoatMixin {

    /**
     * Cap on how far above boat.getY() the water level may be set; the final min can also pull a
     * higher vanilla value down to this cap.
     */
    private static final double MAX_LIFT = 1.0;
    /**
     * Each column is climbed at most this many cells, so a tall water column costs a bounded
     * number of fluid lookups.
     */
    private static final int MAX_DEPTH = 32;

    /**
     * Set by the vanilla checkInWater before the RETURN hook runs, so the scan starts from that
     * value.
     */
    @Shadow private double waterLevel;

    // lift the measured water level to the top of the water column under the boat,
    // by at most MAX_LIFT above the boat
    @Inject(method = "checkInWater", at = @At("RETURN"))
    private void hydraulica$floatToRealSurface(CallbackInfoReturnable<Boolean> cir) {
        // When vanilla found no water, waterLevel is left exactly as checkInWater set it.
        if (!cir.getReturnValueZ()) return;
        AbstractBoat boat = (AbstractBoat) (Object) this;
        Level level = boat.level();
        AABB box = boat.getBoundingBox();
        int bottom = Mth.floor(box.minY);
        double surface = waterLevel;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // floor and ceil include every column the box touches, even partly; for example, minX 3.2
        // and maxX 4.6 scan x = 3 and 4.
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++) {
            for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                // climb the connected water column
                int y = bottom;
                float height = 0.0f;
                for (; y < bottom + MAX_DEPTH; y++) {
                    FluidState fluid = level.getFluidState(pos.set(x, y, z));
                    if (!fluid.is(FluidTags.WATER)) break;
                    height = fluid.getHeight(level, pos);
                    // stops at non-water or a partial cell
                    if (height < 1.0f) break;
                }
                // Example with bottom 60: full water at y = 60 and half water at y = 61 gives
                // 61.5, and full cells at 60 and 61 with air at 62 gives 62. Non-water at the
                // bottom leaves height 0, which gives bottom.
                surface = Math.max(surface, height < 1.0f ? y + height : y);
            }
        }
        // Example: a boat at Y 64.2 over a surface found at 66 gets 65.2.
        waterLevel = Math.min(surface, boat.getY() + MAX_LIFT);
    }

    // only falling water at the top of the hull counts as being underwater
    @Inject(method = "isUnderwater", at = @At("HEAD"), cancellable = true)
    private void hydraulica$floatInStillWater(CallbackInfoReturnable<AbstractBoat.Status> cir) {
        AbstractBoat boat = (AbstractBoat) (Object) this;
        Level level = boat.level();
        AABB box = boat.getBoundingBox();
        // Only the block layer holding the top of the box is checked.
        int y = Mth.floor(box.maxY);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++) {
            for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                FluidState fluid = level.getFluidState(pos.set(x, y, z));
                // water at the hull = waterfall
                if (fluid.is(FluidTags.WATER) && !fluid.isSource() && fluid.getValue(FlowingFluid.FALLING)) return;
            }
        }
        // hull clear, ignore fluids
        cir.setReturnValue(null);
    }
}
