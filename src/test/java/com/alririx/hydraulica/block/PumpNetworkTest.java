/*
 * Tests the pump in a running game: an empty-hand use toggles PumpBlock.ON, the pump acts once per
 * configured tick rate, and a redstone block beside it makes it work even while switched off. Each
 * test builds stone walls with TestGame, places liquid, ticks the game, and reads either world
 * cell amounts or the units held in a block's tank. The second test runs the pump through a line
 * of pipes to check which cells act as intakes and outlets.
 */
package com.alririx.hydraulica.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alririx.hydraulica.Config;
import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.TestGame;
import com.alririx.hydraulica.blockentity.LiquidTankBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PumpNetworkTest {
    private static final TestGame game = TestGame.start("neoforge");
    private final BlockPos pump = new BlockPos(0, 64, 0);

    @BeforeEach
    void reset() {
        game.reset();
    }

    /**
     * Pumps and grates keep liquid in a LiquidTankBlockEntity, so this reads the units inside the
     * block, not in the world cell.
     */
    private int held(BlockPos pos) {
        return ((LiquidTankBlockEntity) game.level.getBlockEntity(pos)).getAmount();
    }

    private void toggle() {
        // Clicks the pump's top face with an empty hand from the cell above, which flips ON.
        game.useOn(game.player(pump.above(), 0), ItemStack.EMPTY, pump, Direction.UP);
    }

    @Test
    void handTogglesAndRedstoneForcesTheCycle() {
        BlockPos intake = pump.east(), hole = pump.below();
        game.fill(pump.offset(-1, -2, -1), pump.offset(2, 1, 1), Blocks.STONE);
        game.set(hole, Blocks.AIR);
        game.set(pump, Hydraulica.PUMP.get());
        game.liquid(intake, Fluids.WATER, 8);
        // At a rate of 3 the pump does nothing for two ticks, then moves all 8 intake units into
        // the hole on the third.
        Config.PUMP_TICK_RATE.trySet("3");

        toggle();
        assertTrue(game.level.getBlockState(pump).getValue(PumpBlock.ON));
        game.tick(2);
        assertEquals(8, game.amount(intake));
        game.tick(1);
        assertEquals(0, game.amount(intake));
        assertEquals(8, game.amount(hole));

        toggle();
        game.liquid(intake, Fluids.WATER, 8);
        game.tick(6);
        // A total of 16 shows the switched-off pump drew nothing from the refilled intake.
        assertEquals(16, game.total(hole, intake));

        game.set(pump.west(), Blocks.REDSTONE_BLOCK);
        game.tick(3);
        // The hole below is already full, so the forced pump takes in the intake's 8 units but has
        // nowhere to pour them.
        assertEquals(8, held(pump));
    }

    @Test
    void walksPipesToIntakesAndOutlets() {
        BlockPos intake = pump.west(), end = pump.offset(4, 0, 0);
        game.fill(pump.offset(-6, -1, -6), pump.offset(6, -1, 6), Blocks.STONE);
        for (BlockPos wall : new BlockPos[] {intake.west(), intake.north(), intake.south(), intake.above()}) game.set(wall, Blocks.STONE);
        game.set(pump, Hydraulica.PUMP.get());
        // Pipes run east over x = 1..3, so the cell at x = 4 is the open end where pumped liquid
        // comes out.
        for (int x = 1; x <= 3; x++) game.set(pump.offset(x, 0, 0), Hydraulica.PIPE.get());
        Config.PUMP_TICK_RATE.trySet("1");
        game.liquid(intake, Fluids.WATER, 8);
        toggle();
        game.tick(1);
        assertEquals(0, game.amount(intake));
        assertEquals(8, game.amount(end));
        game.set(end, Blocks.AIR);

        // a closed pipe, then the pipe limit, cut the network short: the pump pours around itself
        game.set(pump.offset(2, 0, 0).above(), Blocks.REDSTONE_BLOCK);
        game.liquid(intake, Fluids.WATER, 8);
        game.tick(1);
        assertEquals(8, game.amount(pump.north()));
        game.set(pump.north(), Blocks.AIR);
        game.set(pump.offset(2, 0, 0).above(), Blocks.AIR);
        // A limit of 3 with three pipes already cuts the run short, while 4 lets the network reach
        // the end again.
        Config.PIPE_LIMIT.trySet("3");
        game.liquid(intake, Fluids.WATER, 8);
        game.tick(1);
        assertEquals(8, game.amount(pump.north()));
        game.set(pump.north(), Blocks.AIR);
        Config.PIPE_LIMIT.trySet("4");

        // liquid beyond the pipe end is taken in, and an open grate is filled
        game.liquid(end, Fluids.WATER, 8);
        game.set(pump.south(), Hydraulica.GRATE.get());
        game.tick(1);
        assertEquals(0, game.amount(end));
        assertEquals(8, held(pump.south()));
    }
}
