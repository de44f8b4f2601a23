/*
 * Tests the cell-based liquid simulation in a running game. Each test sets up stone and liquid
 * cells, may change Config values, ticks the game, and compares unit counts per cell or summed
 * over a box. That way lost or created volume shows up as well as movement. The tests cover
 * falling and spreading, levelling under pressure, grates, endless water and lava zones, springs
 * and evaporation, the per-tick update budget, methane, and rain puddles.
 */
package com.alririx.hydraulica.physics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alririx.hydraulica.Config;
import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.TestGame;
import com.alririx.hydraulica.block.PumpBlock;
import com.alririx.hydraulica.blockentity.LiquidTankBlockEntity;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LiquidPhysicsTest {
    private static final TestGame game = TestGame.start("neoforge");

    @BeforeEach
    void reset() {
        game.reset();
        // Sets the physics time budget per tick before every test.
        Config.PHYSICS_MILLIS_PER_TICK.trySet("45");
    }

    private static BlockPos at(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }

    private static int[] amounts(BlockPos... cells) {
        // Reads the units in each given cell, in the order given.
        return Arrays.stream(cells).mapToInt(game::amount).toArray();
    }

    @Test
    void fallsFallsDiagonallyAndSpreadsByViscosity() {
        game.fill(at(-1, 60, -1), at(15, 60, 1), Blocks.STONE);
        game.liquid(at(0, 66, 0), Fluids.WATER, 8);
        game.set(at(4, 60, 0), Blocks.AIR);
        game.set(at(4, 59, 0), Blocks.STONE);
        game.liquid(at(3, 61, 0), Fluids.WATER, 8);
        game.liquid(at(7, 61, 0), Fluids.WATER, 2);
        game.liquid(at(10, 61, 0), Fluids.LAVA, 2);
        game.liquid(at(13, 61, 0), Fluids.LAVA, 3);
        game.tick(5);
        // The water at y = 66 has dropped one cell, and the full cell beside the hole has gone
        // diagonally down into it.
        assertArrayEquals(new int[] {0, 8, 0, 8, 1}, amounts(at(0, 66, 0), at(0, 65, 0), at(3, 61, 0), at(4, 60, 0), at(7, 61, 0)));
        // The 2-unit water cell keeps 1 and passes 1 to a neighbour; the 3x3 total shows none was
        // lost.
        assertEquals(2, game.total(at(6, 61, -1), at(8, 61, 1)));
        game.tick(25);
        // Even after 30 ticks, 2 units of lava stay put while 3 units lose one to a neighbour, so
        // lava needs more depth than water to spread.
        assertArrayEquals(new int[] {2, 2}, amounts(at(10, 61, 0), at(13, 61, 0)));
        assertEquals(3, game.total(at(12, 61, -1), at(14, 61, 1)));
    }

    @Test
    void waterFollowsTheSurfaceDownAndPressureLevelsAUBend() {
        game.fill(at(-1, 59, -1), at(2, 60, 1), Blocks.STONE);
        game.liquid(at(0, 60, 0), Fluids.WATER, 7);
        game.liquid(at(1, 60, 0), Fluids.WATER, 6);
        game.liquid(at(0, 61, 0), Fluids.WATER, 2);
        game.tick(5);
        // The 2 units on top run down onto the lower 6-unit cell beside it, filling it to 8, and
        // leave the 7-unit cell alone.
        assertArrayEquals(new int[] {0, 7, 8}, amounts(at(0, 61, 0), at(0, 60, 0), at(1, 60, 0)));

        // Two shafts: x = 11 is filled from y = 61 up, x = 13 is empty from y = 62 up, and they
        // are joined only through the row at y = 61.
        game.fill(at(10, 60, -1), at(14, 67, 1), Blocks.STONE);
        game.fill(at(13, 62, 0), at(13, 66, 0), Blocks.AIR);
        for (BlockPos pos : BlockPos.betweenClosed(at(11, 61, 0), at(11, 66, 0))) game.liquid(pos, Fluids.WATER, 8);
        game.liquid(at(12, 61, 0), Fluids.WATER, 8);
        game.liquid(at(13, 61, 0), Fluids.WATER, 8);
        game.tick(600);
        // The 64 units fill the three bottom cells with 24, and the other 40 level out at 20 per
        // arm.
        assertEquals(20, game.total(at(11, 62, 0), at(11, 66, 0)));
        assertEquals(20, game.total(at(13, 62, 0), at(13, 66, 0)));
    }

    @Test
    void gratesTakeLiquidInAndLetItOnUnlessClosed() {
        game.fill(at(-1, 63, -1), at(4, 66, 1), Blocks.STONE);
        for (int x : new int[] {0, 3}) {
            game.set(at(x, 64, 0), Blocks.AIR);
            game.set(at(x, 65, 0), Hydraulica.GRATE.get());
            game.liquid(at(x, 66, 0), Fluids.WATER, 8);
        }
        // The redstone block touches only the grate at x = 3.
        game.set(at(4, 65, 0), Blocks.REDSTONE_BLOCK);
        game.tick(5);
        // After 5 ticks the open grate holds the full cell that was above it.
        assertEquals(8, ((LiquidTankBlockEntity) game.level.getBlockEntity(at(0, 65, 0))).getAmount());
        game.tick(25);
        // The open grate has passed its water down to the cell below, while the closed one kept
        // the water above it.
        assertArrayEquals(new int[] {0, 8, 8, 0}, amounts(at(0, 66, 0), at(0, 64, 0), at(3, 66, 0), at(3, 64, 0)));
        assertEquals(0, ((LiquidTankBlockEntity) game.level.getBlockEntity(at(0, 65, 0))).getAmount());
    }

    /** A 5x5 basin at height y with nine full cells in it: the units it holds a while later. */
    private static int pool(int x, int y, Fluid fluid) {
        // Stone covers a 7x7 area from y - 1 to y, and the inner 5x5 at y is cleared, leaving a
        // one-deep walled basin.
        game.fill(at(x - 3, y - 1, -3), at(x + 3, y, 3), Blocks.STONE);
        game.fill(at(x - 2, y, -2), at(x + 2, y, 2), Blocks.AIR);
        // The nine centre cells start full, 72 units; a full basin would hold 25 x 8 = 200.
        for (BlockPos pos : BlockPos.betweenClosed(at(x - 1, y, -1), at(x + 1, y, 1))) game.liquid(pos, fluid, 8);
        game.tick(200);
        return game.total(at(x - 2, y, -2), at(x + 2, y, 2));
    }

    @Test
    void zonesAreEndlessOnlyWithTheirSettingAndVolumeIsKeptOtherwise() {
        Config.ENABLE_EVAPORATION.trySet("false");
        // Pools at x below 30 lie in ocean and the rest in river, so each pool's x picks its
        // biome.
        game.level.setBiomes(pos -> pos.getX() < 30 ? Biomes.OCEAN : Biomes.RIVER);
        // Evaporation is off, so 72 means the volume was kept and 200 means the zone filled the
        // whole basin.
        assertEquals(72, pool(0, 61, Fluids.WATER));
        Config.INFINITE_OCEANS.trySet("true");
        assertEquals(200, pool(20, 61, Fluids.WATER));
        assertEquals(72, pool(40, 61, Fluids.WATER));
        Config.INFINITE_RIVERS.trySet("true");
        assertEquals(200, pool(60, 61, Fluids.WATER));
        game.level = game.game.server().createLevel(Level.NETHER);
        // In the Nether, lava at y = 30 fills the basin while the same pool at y = 50 does not;
        // turning the setting off keeps the y = 30 pool at 72.
        assertEquals(200, pool(0, 30, Fluids.LAVA));
        assertEquals(72, pool(20, 50, Fluids.LAVA));
        Config.INFINITE_NETHER_LAVA_OCEAN.trySet("false");
        assertEquals(72, pool(40, 30, Fluids.LAVA));
    }

    @Test
    void springsKeepWaterFullAndLoneUnitsEvaporate() {
        Config.EVAPORATION_CHANCE.trySet("1");
        game.fill(at(-1, 60, -1), at(7, 62, 1), Blocks.STONE);
        // The 3-unit cell at x = 0 sits on diamond; the single units at x = 2, 4 and 6 sit on
        // dirt, on stone, and on stone with air above.
        game.set(at(0, 60, 0), Blocks.DIAMOND_BLOCK);
        game.set(at(2, 60, 0), Blocks.DIRT);
        game.set(at(6, 62, 0), Blocks.AIR);
        game.liquid(at(0, 61, 0), Fluids.WATER, 3);
        for (int x : new int[] {2, 4, 6}) game.liquid(at(x, 61, 0), Fluids.WATER, 1);
        game.tick(5);
        // The cell over diamond is filled to 8, and of the lone units only the covered one on
        // stone is kept.
        assertArrayEquals(new int[] {8, 0, 1, 0}, amounts(at(0, 61, 0), at(2, 61, 0), at(4, 61, 0), at(6, 61, 0)));
        Config.ENABLE_SPRINGS.trySet("false");
        game.liquid(at(0, 61, 0), Fluids.WATER, 3);
        game.tick(5);
        // With springs off, the 3 units stay as placed.
        assertEquals(3, game.amount(at(0, 61, 0)));
    }

    @Test
    void pastHalfTheBudgetOnlyCellsNearPlayersOrWorkingPumpsAreCalculated() {
        Config.MAX_UPDATES_PER_TICK.trySet("4");
        BlockPos pump = at(1000, 61, 0);
        game.fill(pump.offset(-1, -1, -1), pump.offset(1, 1, 1), Blocks.STONE);
        game.set(pump, Hydraulica.PUMP.get().defaultBlockState().setValue(PumpBlock.ON, true));
        game.liquid(pump.east(), Fluids.WATER, 8);
        // The player stands at x = 2000, by the last two cells.
        game.player(at(2000, 62, 2), 0);
        BlockPos[] cells = {at(0, 61, 0), at(100, 61, 0), at(200, 61, 0), at(1004, 61, 0), at(2000, 61, 0), at(2004, 61, 0)};
        for (BlockPos cell : cells) {
            game.fill(cell.offset(-1, -1, -1), cell.offset(1, -1, 1), Blocks.STONE);
            game.liquid(cell, Fluids.WATER, 8);
        }
        game.tick(5);
        // A cell that was calculated has spread and keeps 7; the cells at x = 200 and x = 2004 are
        // still untouched after 5 ticks.
        assertArrayEquals(new int[] {7, 7, 8, 7, 7, 8}, amounts(cells));
        game.tick(5);
        // Five ticks later those two have spread as well, so being skipped only delays a cell.
        assertArrayEquals(new int[] {7, 7}, amounts(cells[2], cells[5]));
    }

    @Test
    void methaneRisesTradesPlacesWithWaterAndIgnitesByFlame() {
        Fluid methane = Hydraulica.METHANE.get();
        game.liquid(at(0, 61, 0), methane, 8);
        game.liquid(at(3, 61, 0), methane, 8);
        game.liquid(at(3, 62, 0), Fluids.WATER, 8);
        game.liquid(at(6, 61, 0), methane, 8);
        game.set(at(7, 61, 0), Blocks.TORCH);
        game.tick(5);
        Fluid[] found = Arrays.stream(new BlockPos[] {at(0, 61, 0), at(0, 62, 0), at(3, 61, 0), at(3, 62, 0), at(6, 61, 0)})
            .map(pos -> game.level.getFluidState(pos).getType()).toArray(Fluid[]::new);
        // The lone methane rises a cell, the methane under water swaps places with it, and the
        // methane beside the torch is gone.
        assertArrayEquals(new Fluid[] {Fluids.EMPTY, methane, Fluids.WATER, methane, Fluids.EMPTY}, found);
        // Exactly one explosion is recorded, at the centre of that methane cell, with power 3 and
        // block interaction.
        assertEquals(List.of(new Level.Blast(6.5, 61.5, 0.5, 3.0F, Level.ExplosionInteraction.BLOCK)), game.level.explosions);
        Config.METHANE_EXPLOSION_POWER.trySet("0");
        game.liquid(at(6, 61, 0), methane, 8);
        game.tick(5);
        assertEquals(0, game.amount(at(6, 61, 0)));
        // With power 0 the methane still burns away, but no second explosion is recorded.
        assertEquals(1, game.level.explosions.size());
    }

    @Test
    void rainLeavesPuddlesNearAPlayerOnlyWhileEnabledWithFiniteWater() {
        Config.RAIN_PUDDLE_CHANCE.trySet("1");
        game.fill(at(-9, 63, -9), at(9, 63, 9), Blocks.STONE);
        game.level.setWeatherParameters(0, 1000, true, false);
        game.tick(1);
        // The player is added only after the first rainy tick, so that tick has no one to rain
        // near.
        game.player(at(0, 64, 0), 0);
        Config.FINITE_WATER.trySet("false");
        game.tick(1);
        Config.FINITE_WATER.trySet("true");
        Config.ENABLE_RAIN_PUDDLES.trySet("false");
        game.tick(1);
        Config.ENABLE_RAIN_PUDDLES.trySet("true");
        game.level.setWeatherParameters(1000, 0, false, false);
        game.tick(1);
        // None of the four ticks before this left water: no player, finite water off, puddles off,
        // and clear sky.
        assertEquals(0, game.total(at(-9, 64, -9), at(9, 64, 9)));
        game.level.setWeatherParameters(0, 1000, true, false);
        game.tick(3);
        // At chance 1, three rainy ticks leave three units.
        assertEquals(3, game.total(at(-9, 64, -9), at(9, 64, 9)));
    }
}
