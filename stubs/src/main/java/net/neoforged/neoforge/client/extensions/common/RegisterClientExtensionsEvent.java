// Stand-in for NeoForge's RegisterClientExtensionsEvent.
package net.neoforged.neoforge.client.extensions.common;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.fluids.FluidType;

public class RegisterClientExtensionsEvent extends Event {
    public void registerFluidType(IClientFluidTypeExtensions extensions, FluidType... types) {
        // A repeat replaces silently; NeoForge throws on duplicates.
        for (FluidType type : types) IClientFluidTypeExtensions.BY_TYPE.put(type, extensions);
    }
}
