// Stand-in for Fabric API's FluidVariant: a kind of fluid that storages hold; blank is no fluid.
package net.fabricmc.fabric.api.transfer.v1.fluid;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Equality and hashing use the fluid alone, unlike Fabric API, where variants also carry data
 * components.
 */
public final class FluidVariant {
    private static final FluidVariant BLANK = new FluidVariant(Fluids.EMPTY);

    private final Fluid fluid;

    private FluidVariant(Fluid fluid) {
        this.fluid = fluid;
    }

    public static FluidVariant of(Fluid fluid) {
        return fluid == Fluids.EMPTY ? BLANK : new FluidVariant(fluid);
    }

    public static FluidVariant blank() {
        return BLANK;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public boolean isBlank() {
        return fluid == Fluids.EMPTY;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FluidVariant variant && variant.fluid == fluid;
    }

    @Override
    public int hashCode() {
        return fluid.hashCode();
    }

    @Override
    public String toString() {
        return "FluidVariant[" + fluid + "]";
    }
}
