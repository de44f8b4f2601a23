/*
 * Runs the shared LoaderTest checks on Fabric and adds Fabric-only ones. It covers the mod menu
 * config screen, the render registrations for methane and grates, and the tank exposed as Fabric
 * fluid storage. It also checks that a removed tank's storage does not keep its block entity
 * alive.
 */
package com.alririx.hydraulica.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.TestGame;
import com.alririx.hydraulica.blockentity.LiquidTankBlockEntity;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.lang.ref.WeakReference;

import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderHandlerRegistry;
import net.fabricmc.fabric.api.client.render.fluid.v1.SimpleFluidRenderHandler;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

class FabricLoadTest extends LoaderTest {
    private static final TestGame game = TestGame.start("fabric");
    /**
     * The storage amount that counts as one tank unit, as the inserts and tank amounts below show.
     */
    private static final long UNIT = 10125;

    FabricLoadTest() {
        super(game);
    }

    @Override
    Screen configScreen(Minecraft client, Screen parent) {
        // Builds the config screen from the first mod menu entrypoint.
        return FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0).getModConfigScreenFactory().create(parent);
    }

    @Test
    void rendersMethaneAndGrates() {
        // The expected handler uses the methane texture for both still and flowing liquid, with
        // tint -1.
        var methane = new SimpleFluidRenderHandler(Hydraulica.id("block/methane"), Hydraulica.id("block/methane"), -1);
        assertEquals(methane, FluidRenderHandlerRegistry.INSTANCE.get(Hydraulica.FLOWING_METHANE.get()));
        // Grates render in the cutout layer.
        assertEquals(RenderType.cutout(), ItemBlockRenderTypes.getChunkRenderType(Hydraulica.GRATE.get()));
    }

    @Test
    void tankStorageMovesWholeUnitsInTransactions() {
        BlockPos pos = new BlockPos(0, 64, 0);
        game.set(pos, Hydraulica.PUMP.get());
        var tank = (LiquidTankBlockEntity) game.level.getBlockEntity(pos);
        var storage = (SingleSlotStorage<FluidVariant>) FluidStorage.SIDED.find(game.level, pos, Direction.UP);
        var water = FluidVariant.of(Fluids.WATER);
        try (Transaction outer = Transaction.openOuter()) {
            // Just under two units is cut to one whole unit.
            assertEquals(UNIT, storage.insert(water, 2 * UNIT - 1, outer));
            try (Transaction inner = Transaction.openNested(outer)) {
                // The nested transaction closes without a commit, so this insert is rolled back.
                assertEquals(2 * UNIT, storage.insert(water, 2 * UNIT, inner));
            }
            // Lava is refused while water is pending in the slot.
            assertEquals(0, storage.insert(FluidVariant.of(Fluids.LAVA), UNIT, outer));
            // The tank stays unchanged until the outer transaction commits.
            assertEquals(0, tank.getAmount());
            outer.commit();
        }
        assertEquals(1, tank.getAmount());
        try (Transaction aborted = Transaction.openOuter()) {
            // Less than one unit cannot be extracted, and asking for three gives only the one unit
            // held.
            assertEquals(0, storage.extract(water, UNIT - 1, aborted));
            assertEquals(UNIT, storage.extract(water, 3 * UNIT, aborted));
        }
        // The aborted transaction was never committed, so the unit remains.
        assertEquals(1, tank.getAmount());
        tank.setContents(Fluids.LAVA, 2);
        // The storage's resource follows contents set directly on the tank.
        assertEquals(FluidVariant.of(Fluids.LAVA), storage.getResource());
    }

    @Test
    void aBrokenTankLeavesNoStorageBehind() throws InterruptedException {
        BlockPos pos = new BlockPos(2, 64, 0);
        game.set(pos, Hydraulica.PUMP.get());
        // A weak reference lets the test see whether anything still holds the block entity.
        var tank = new WeakReference<>(game.level.getBlockEntity(pos));
        assertNotNull(FluidStorage.SIDED.find(game.level, pos, Direction.UP));
        game.set(pos, Blocks.AIR);
        // Runs up to 50 rounds of GC with a short sleep, stopping as soon as the block entity is
        // collected.
        for (int i = 0; i < 50 && tank.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(tank.get());
    }
}
