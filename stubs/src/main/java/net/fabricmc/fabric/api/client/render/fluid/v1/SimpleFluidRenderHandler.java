// Stand-in for Fabric API's SimpleFluidRenderHandler: a fluid drawn with a still and a flowing texture and a tint (-1: none).
package net.fabricmc.fabric.api.client.render.fluid.v1;

import net.minecraft.resources.ResourceLocation;

public record SimpleFluidRenderHandler(ResourceLocation stillTexture, ResourceLocation flowingTexture, int tint)
    implements FluidRenderHandler {}
