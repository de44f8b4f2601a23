/*
 * Client-only mod-bus listeners set up methane rendering and the config screen. At client setup,
 * enqueueWork moves both methane fluid blocks onto the translucent render layer on the main
 * thread. Setup also registers a factory that opens ConfigScreen with the previous screen as its
 * parent. During client extension registration, the methane fluid type receives its textures and
 * tint.
 */
package com.alririx.hydraulica.platform.neoforge;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.client.ConfigScreen;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@EventBusSubscriber(modid = "hydraulica", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class NeoForgeClient {

    /**
     * Serves as both the still and the flowing texture, so methane looks the same at rest and in
     * motion.
     */
    private static final ResourceLocation METHANE_TEXTURE = Hydraulica.id("block/methane");

    private NeoForgeClient() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            ItemBlockRenderTypes.setRenderLayer(Hydraulica.METHANE.get(), RenderType.translucent());
            ItemBlockRenderTypes.setRenderLayer(Hydraulica.FLOWING_METHANE.get(), RenderType.translucent());
        });

        ModList.get().getModContainerById("hydraulica").ifPresent(container ->
                container.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) (mc, parent) ->
                        new ConfigScreen(parent)));
    }

    @SubscribeEvent
    public static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerFluidType(new IClientFluidTypeExtensions() {
            @Override public ResourceLocation getStillTexture() { return METHANE_TEXTURE; }
            @Override public ResourceLocation getFlowingTexture() { return METHANE_TEXTURE; }
            // An opaque white tint shows the texture's own colours unchanged.
            @Override public int getTintColor() { return 0xFFFFFFFF; }
        }, HydraulicaNeoForge.METHANE_TYPE.get());
    }
}
