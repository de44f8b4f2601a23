/*
 * Sets up client-side rendering for the mod's fluid and blocks. Still and flowing methane share
 * one render handler and are drawn in the translucent layer, and the grate and sponge blocks are
 * drawn with cutout.
 */
package com.alririx.hydraulica.platform.fabric;

import com.alririx.hydraulica.Hydraulica;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderHandlerRegistry;
import net.fabricmc.fabric.api.client.render.fluid.v1.SimpleFluidRenderHandler;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class HydraulicaFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Still and flowing methane share one texture.
        ResourceLocation methaneTexture = Hydraulica.id("block/methane");
        // A tint of -1 sets every colour bit, which leaves the texture untinted.
        FluidRenderHandlerRegistry.INSTANCE.register(
            Hydraulica.METHANE.get(), Hydraulica.FLOWING_METHANE.get(),
            new SimpleFluidRenderHandler(methaneTexture, methaneTexture, -1)
        );
        // The translucent layer lets methane blend with whatever lies behind it.
        BlockRenderLayerMap.INSTANCE.putFluids(
            RenderType.translucent(),
            Hydraulica.METHANE.get(), Hydraulica.FLOWING_METHANE.get()
        );
        // Cutout layer for the see-through block textures.
        BlockRenderLayerMap.INSTANCE.putBlocks(
            RenderType.cutout(),
            Hydraulica.GRATE.get(), Hydraulica.SPONGE.get()
        );
    }
}
