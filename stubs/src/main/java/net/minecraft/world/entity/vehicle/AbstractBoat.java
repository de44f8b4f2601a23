// Stand-in for Minecraft's AbstractBoat: each tick it reads its water state and floats to the water level it measured.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class AbstractBoat extends Entity {
    /** How deep a floating boat sits below the water level. */
    private static final double DRAFT = 0.1;

    private double waterLevel;
    private Status status;

    protected AbstractBoat(Level level) {
        super(level);
    }

    public Status getStatus() { return status; }

    @Override
    public void tick() {
        Status underwater = isUnderwater();
        if (underwater != null) {
            waterLevel = getBoundingBox().maxY;
            status = underwater;
            // Rises 0.05 a tick by setting the position, where Minecraft changes the boat's
            // velocity.
            setPos(getX(), getY() + 0.05, getZ());
        } else if (checkInWater()) {
            status = Status.IN_WATER;
            // Snaps straight to the water level; Minecraft moves the boat there by buoyancy.
            setPos(getX(), waterLevel - DRAFT, getZ());
        } else {
            // Never ON_LAND and no fall here; Minecraft checks ground friction first and applies
            // gravity.
            status = Status.IN_AIR;
        }
    }

    /** Whether water reaches into the bottom of the hull; the highest water surface there is the water level. */
    private boolean checkInWater() {
        AABB box = getBoundingBox();
        int minY = Mth.floor(box.minY);
        int maxY = Mth.ceil(box.minY + 0.001);
        boolean inWater = false;
        waterLevel = -Double.MAX_VALUE;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++) {
            for (int y = minY; y < maxY; y++) {
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                    FluidState fluid = level().getFluidState(pos.set(x, y, z));
                    if (fluid.is(FluidTags.WATER)) {
                        float height = y + fluid.getHeight(level(), pos);
                        waterLevel = Math.max(height, waterLevel);
                        inWater |= box.minY < height;
                    }
                }
            }
        }
        return inWater;
    }

    /** Water above the top of the hull holds the boat under. */
    private Status isUnderwater() {
        AABB box = getBoundingBox();
        double top = box.maxY + 0.001;
        boolean under = false;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++) {
            for (int y = Mth.floor(box.maxY); y < Mth.ceil(top); y++) {
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                    FluidState fluid = level().getFluidState(pos.set(x, y, z));
                    if (fluid.is(FluidTags.WATER) && top < y + fluid.getHeight(level(), pos)) {
                        if (!fluid.isSource()) return Status.UNDER_FLOWING_WATER;
                        under = true;
                    }
                }
            }
        }
        return under ? Status.UNDER_WATER : null;
    }

    @Override protected float getBbWidth() { return 1.375F; }
    @Override protected float getBbHeight() { return 0.5625F; }

    public enum Status { IN_WATER, UNDER_WATER, UNDER_FLOWING_WATER, ON_LAND, IN_AIR }
}
