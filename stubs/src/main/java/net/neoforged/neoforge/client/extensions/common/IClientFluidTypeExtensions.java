// Stand-in for NeoForge's IClientFluidTypeExtensions: how a fluid type renders, kept per type.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.FluidType;

public interface IClientFluidTypeExtensions {
    Map<FluidType, IClientFluidTypeExtensions> BY_TYPE = new HashMap<>();

    static IClientFluidTypeExtensions of(FluidType type) {
        // An unregistered type gives null here; NeoForge returns a default extension.
        return BY_TYPE.get(type);
    }

    default ResourceLocation getStillTexture() { return null; }

    default ResourceLocation getFlowingTexture() { return null; }

    default int getTintColor() { return 0xFFFFFFFF; }
}
