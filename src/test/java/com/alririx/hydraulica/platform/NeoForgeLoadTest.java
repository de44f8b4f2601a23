package com.alririx.hydraulica.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.TestGame;
import com.alririx.hydraulica.client.ConfigScreen;
import com.alririx.hydraulica.platform.neoforge.HydraulicaNeoForge;

import java.nio.file.Files;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

class NeoForgeLoadTest {
    private static final TestGame game = TestGame.start("neoforge");

    @Test
    void loadsEverythingTheModRegisters() throws Exception {
        for (String name : new String[] {"methane", "pump", "pipe", "grate", "liquid_sensor", "sponge"}) {
            assertTrue(BuiltInRegistries.BLOCK.containsKey(Hydraulica.id(name)), name);
        }
        assertTrue(Files.readString(game.gameDir.resolve("config/hydraulica.properties")).contains("pumpTickRate=5"));
        assertEquals(-1000, HydraulicaNeoForge.METHANE_TYPE.get().getDensity());
        assertEquals(Hydraulica.id("block/methane"), IClientFluidTypeExtensions.of(HydraulicaNeoForge.METHANE_TYPE.get()).getStillTexture());
        assertEquals(RenderType.translucent(), ItemBlockRenderTypes.getRenderLayer(Hydraulica.FLOWING_METHANE.get()));

        BlockPos pump = new BlockPos(0, 64, 0);
        game.set(pump, Hydraulica.PUMP.get());
        IFluidHandler handler = game.level.getCapability(Capabilities.FluidHandler.BLOCK, pump, null);
        assertNotNull(handler);
        assertEquals(250, handler.fill(new FluidStack(Fluids.WATER, 300), IFluidHandler.FluidAction.EXECUTE));

        IConfigScreenFactory factory = ModList.get().getModContainerById("hydraulica").orElseThrow()
            .getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(ConfigScreen.class, factory.createScreen(null, null));
    }
}
