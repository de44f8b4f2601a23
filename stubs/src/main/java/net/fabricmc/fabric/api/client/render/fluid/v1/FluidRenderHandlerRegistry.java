// Stand-in for Fabric API's FluidRenderHandlerRegistry: the render handler of each fluid.
package net.fabricmc.fabric.api.client.render.fluid.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.material.Fluid;

public final class FluidRenderHandlerRegistry {
    public static final FluidRenderHandlerRegistry INSTANCE = new FluidRenderHandlerRegistry();

    private final Map<Fluid, FluidRenderHandler> handlers = new ConcurrentHashMap<>();

    private FluidRenderHandlerRegistry() {}

    /** The same handler draws the still fluid and its flowing form. */
    public void register(Fluid still, Fluid flowing, FluidRenderHandler handler) {
        handlers.put(still, handler);
        handlers.put(flowing, handler);
    }

    public FluidRenderHandler get(Fluid fluid) {
        return handlers.get(fluid);
    }
}
