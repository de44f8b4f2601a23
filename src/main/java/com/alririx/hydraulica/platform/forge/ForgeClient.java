/*
 * Client-only setup on the mod event bus: when client setup fires, the still and flowing methane
 * fluids are put on the translucent render layer, and a config screen factory is attached to the
 * hydraulica mod container so the mod list can open ConfigScreen with the current screen as its
 * parent.
 */
package com.alririx.hydraulica.platform.forge;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.client.ConfigScreen;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "hydraulica", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ForgeClient {
    private ForgeClient() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers these render-layer calls to the main thread instead of running them
        // inside the parallel setup event.
        event.enqueueWork(() -> {
            ItemBlockRenderTypes.setRenderLayer(Hydraulica.METHANE.get(), RenderType.translucent());
            ItemBlockRenderTypes.setRenderLayer(Hydraulica.FLOWING_METHANE.get(), RenderType.translucent());
        });

        // If no container with this id is found, no config screen is registered.
        ModList.get().getModContainerById("hydraulica").ifPresent(container ->
                container.registerExtensionPoint(
                        ConfigScreenHandler.ConfigScreenFactory.class,
                        () -> new ConfigScreenHandler.ConfigScreenFactory(
                                (mc, parent) -> new ConfigScreen(parent))));
    }
}
