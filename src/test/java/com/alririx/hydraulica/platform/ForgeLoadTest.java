/*
 * Runs the shared LoaderTest checks against a game started with the "forge" setup, and adds a
 * Forge-only check of the methane fluid textures. The config screen comes from the mod container's
 * ConfigScreenFactory extension.
 */
package com.alririx.hydraulica.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.TestGame;
import com.alririx.hydraulica.platform.forge.HydraulicaForge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

class ForgeLoadTest extends LoaderTest {
    /**
     * Static, so the game starts once for the class even though JUnit makes a new instance per
     * test; LoaderTest resets it before each one.
     */
    private static final TestGame game = TestGame.start("forge");

    ForgeLoadTest() {
        super(game);
    }

    @Override
    Screen configScreen(Minecraft client, Screen parent) {
        return ModList.get().getModContainerById("hydraulica").orElseThrow()
            .getCustomExtension(ConfigScreenFactory.class).orElseThrow().screenFunction().apply(client, parent);
    }

    @Test
    void methaneTextures() {
        var methane = IClientFluidTypeExtensions.of(HydraulicaForge.METHANE_TYPE.get());
        assertEquals(Hydraulica.id("block/methane"), methane.getStillTexture());
        assertEquals(Hydraulica.id("block/methane"), methane.getFlowingTexture());
    }
}
