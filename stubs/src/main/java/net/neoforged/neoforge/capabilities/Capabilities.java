// Stand-in for NeoForge's Capabilities.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class Capabilities {
    private Capabilities() {}

    /**
     * NeoForge's FluidHandler also has ENTITY and ITEM capabilities.
     */
    public static final class FluidHandler {
        public static final BlockCapability<IFluidHandler, Direction> BLOCK =
            BlockCapability.create("fluid_handler", IFluidHandler.class, Direction.class);

        private FluidHandler() {}
    }
}
