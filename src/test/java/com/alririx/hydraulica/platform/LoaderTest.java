/*
 * Holds the loader-independent checks that each platform subclass runs against its own TestGame.
 * They cover registry contents, the creative tab, the written config file, render layers, the
 * config screen round trip, bucket scooping and liquid spread under an update cap. Subclasses pass
 * in the game and say how to open the config screen, since that differs by loader. Each test
 * starts after game.reset().
 */
package com.alririx.hydraulica.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alririx.hydraulica.Config;
import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.TestGame;
import com.alririx.hydraulica.client.ConfigScreen;

import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

abstract class LoaderTest {
    final TestGame game;

    LoaderTest(TestGame game) {
        this.game = game;
    }

    abstract Screen configScreen(Minecraft client, Screen parent);

    @BeforeEach
    void reset() {
        game.reset();
    }

    @Test
    void loadsEverything() throws Exception {
        // Groups every id in the mod's namespace by the path of its registry. The sorted map and
        // sets make toString stable, so the expected string must list names alphabetically.
        Map<String, Set<String>> ids = new TreeMap<>();
        for (var registry : BuiltInRegistries.REGISTRY) {
            for (var id : registry.keySet()) {
                if (id.getNamespace().equals(Hydraulica.MODID)) ids.computeIfAbsent(registry.key().location().getPath(), k -> new TreeSet<>()).add(id.getPath());
            }
        }
        ids.remove("fluid_type"); // NeoForge and Forge only
        assertEquals("{block=[grate, liquid_sensor, methane, pipe, pump, sponge], block_entity_type=[liquid_tank], "
            + "creative_mode_tab=[finite_liquid_tab], data_component_type=[fluid_amount, stored_liquid], fluid=[flowing_methane, methane], "
            + "item=[grate, lava_bucket, liquid_sensor, methane_bucket, pipe, pump, sponge, water_bucket]}", ids.toString());
        // Unlike the registry check, this list keeps the tab's display order, so reordering the
        // tab changes the expected string.
        assertEquals("[pump, pipe, grate, liquid_sensor, sponge, methane_bucket]", BuiltInRegistries.CREATIVE_MODE_TAB
            .getValue(Hydraulica.id("finite_liquid_tab")).getDisplayItems().stream()
            .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList().toString());
        assertTrue(Files.readString(game.gameDir.resolve("config/hydraulica.properties")).contains("pumpTickRate=5"));
        assertEquals(RenderType.translucent(), ItemBlockRenderTypes.getRenderLayer(Hydraulica.METHANE.get()));
        assertEquals(RenderType.translucent(), ItemBlockRenderTypes.getRenderLayer(Hydraulica.FLOWING_METHANE.get()));

        var client = game.game.client();
        // Screen is abstract, hence the empty anonymous subclass. Closing the config screen must
        // hand back this exact instance.
        Screen parent = new Screen(Component.empty()) {};
        var screen = configScreen(client, parent);
        // assertInstanceOf returns the screen cast to ConfigScreen, so it is shown only after the
        // type check passes.
        client.setScreen(assertInstanceOf(ConfigScreen.class, screen));
        screen.onClose();
        assertSame(parent, client.screen);
    }

    @Test
    void scoopsThroughItemUse() {
        BlockPos water = new BlockPos(0, 64, 0);
        // Three units of water in one cell. After the bucket is used from just above, all three
        // must be in the item's FLUID_AMOUNT and the cell must read 0.
        game.liquid(water, Fluids.WATER, 3);
        var player = game.player(water.above(), 0);
        game.use(player, new ItemStack(Items.BUCKET));
        var held = player.getMainHandItem();
        assertTrue(held.is(Hydraulica.WATER_BUCKET.get()));
        assertEquals(3, held.get(Hydraulica.FLUID_AMOUNT.get()));
        assertEquals(0, game.amount(water));
    }

    @Test
    void serverTicksResetTheBudget() {
        // from and to both lie at y 64, above a stone floor. The 8 units placed at y 70 therefore
        // count only after falling six blocks, which with the cap at 1 update takes many of the 60
        // ticks.
        BlockPos from = new BlockPos(-8, 64, -8), to = new BlockPos(8, 64, 8);
        game.fill(from.below(), to.below(), Blocks.STONE);
        Config.MAX_UPDATES_PER_TICK.trySet("1");
        game.liquid(new BlockPos(0, 70, 0), Fluids.WATER, 8);
        game.tick(60);
        assertEquals(8, game.total(from, to));
    }
}
