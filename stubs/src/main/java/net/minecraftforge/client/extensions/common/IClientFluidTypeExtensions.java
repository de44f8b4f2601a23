// Stand-in for Forge's IClientFluidTypeExtensions: how a fluid type renders, collected per type on a client start.
package net.minecraftforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidType;

public interface IClientFluidTypeExtensions {
    /** Filled by the loader from each registered type's initializeClient. */
    Map<FluidType, IClientFluidTypeExtensions> BY_TYPE = new HashMap<>();

    static IClientFluidTypeExtensions of(FluidType type) {
        return BY_TYPE.get(type);
    }

    default ResourceLocation getStillTexture() { return null; }

    default ResourceLocation getFlowingTexture() { return null; }

    default int getTintColor() { return 0xFFFFFFFF; }
}
