/*
 * Runs the shared LoaderTest checks against a game started with the "neoforge" setup, opening the
 * config screen through NeoForge's IConfigScreenFactory extension. It adds checks of the methane
 * textures and of the pump's fluid capability.
 */
package com.alririx.hydraulica.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.TestGame;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

class NeoForgeLoadTest extends LoaderTest {
    private static final TestGame game = TestGame.start("neoforge");

    NeoForgeLoadTest() {
        super(game);
    }

    @Override
    Screen configScreen(Minecraft client, Screen parent) {
        var mod = ModList.get().getModContainerById("hydraulica").orElseThrow();
        return mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, parent);
    }

    @Test
    void methaneTexturesAndTankCapability() {
        // The client extensions are looked up from the fluid type that flowing methane reports;
        // the still and flowing faces share one texture.
        var methane = IClientFluidTypeExtensions.of(Hydraulica.FLOWING_METHANE.get().getFluidType());
        assertEquals(Hydraulica.id("block/methane"), methane.getStillTexture());
        assertEquals(Hydraulica.id("block/methane"), methane.getFlowingTexture());

        BlockPos pump = new BlockPos(0, 64, 0);
        game.set(pump, Hydraulica.PUMP.get());
        // The null context asks for the capability without a side; tank 0 of the pump must hold
        // 1000.
        assertEquals(1000, game.level.getCapability(Capabilities.FluidHandler.BLOCK, pump, null).getTankCapacity(0));
    }
}
