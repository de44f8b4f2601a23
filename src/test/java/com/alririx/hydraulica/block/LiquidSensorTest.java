/*
 * Checks the liquid sensor end to end: its power follows the fullest neighbouring liquid cell, and
 * that signal powers and unpowers a pump beside it.
 */
package com.alririx.hydraulica.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

class LiquidSensorTest {
    private static final TestGame game = TestGame.start("neoforge");

    @Test
    void signalFollowsTheFullestNeighbourAndDrivesAPump() {
        game.reset();
        // The cell is east of the sensor and the pump west; stone two below the cell leaves one
        // empty block under it for the liquid to fall into.
        BlockPos sensor = new BlockPos(0, 64, 0), cell = sensor.east(), pump = sensor.west();
        game.set(cell.below(2), Blocks.STONE);
        game.set(pump, Hydraulica.PUMP.get());
        game.set(sensor, Hydraulica.LIQUID_SENSOR.get());
        game.liquid(cell, Fluids.WATER, 8);
        assertEquals(15, game.level.getBlockState(sensor).getValue(LiquidSensorBlock.POWER));
        assertTrue(game.level.getBlockState(pump).getValue(PumpBlock.POWERED));
        game.liquid(cell, Fluids.WATER, 4);
        // 4 of 8 units gives 4 * 15 / 8 = 7 by integer division.
        assertEquals(7, game.level.getBlockState(sensor).getValue(LiquidSensorBlock.POWER));

        // Within five ticks the 4 units fall into the block below the cell, which is not one of
        // the sensor's six neighbours, so power drops to 0 and the pump goes unpowered.
        game.tick(5);
        assertEquals(4, game.amount(cell.below()));
        assertEquals(0, game.level.getBlockState(sensor).getValue(LiquidSensorBlock.POWER));
        assertFalse(game.level.getBlockState(pump).getValue(PumpBlock.POWERED));
    }
}
