/*
 * Tests the tank shared by pumps and pipes through the NeoForge block fluid handler capability.
 * The fill and drain results show that it moves only whole units of 125 mB and holds 8 of them. A
 * tank block that is removed returns its units to the world one tick later.
 */
package com.alririx.hydraulica.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TankTest {
    private static final TestGame game = TestGame.start("neoforge");
    private final BlockPos at = new BlockPos(0, 64, 0);

    @BeforeEach
    void reset() {
        game.reset();
    }

    private IFluidHandler handler(BlockPos pos) {
        // Looks up the block fluid handler capability with a null side.
        return game.level.getCapability(Capabilities.FluidHandler.BLOCK, pos, null);
    }

    @Test
    void removedTanksSpillTheirContents() {
        game.set(at, Hydraulica.PUMP.get());
        // 625 mB is five whole units.
        handler(at).fill(new FluidStack(Fluids.WATER, 625), FluidAction.EXECUTE);
        game.player(at.above(), 0).gameMode.destroyBlock(at);
        assertEquals(0, game.amount(at));
        game.tick(1);
        // The spill lands a tick after the block is broken, not at once.
        assertEquals(5, game.amount(at));

        BlockPos pipe = at.offset(0, 0, 3);
        game.set(pipe, Hydraulica.PIPE.get());
        handler(pipe).fill(new FluidStack(Fluids.WATER, 375), FluidAction.EXECUTE);
        game.set(pipe.above(), Blocks.REDSTONE_BLOCK);
        // Powering the pipe leaves its tank untouched.
        assertEquals(375, handler(pipe).getFluidInTank(0).getAmount());
        game.liquid(pipe, Fluids.WATER, 2);
        game.tick(1);
        // Writing liquid into the pipe's cell replaces the pipe, so its three units join the two
        // placed there after a tick.
        assertEquals(5, game.amount(pipe));
    }

    @Test
    void fluidHandlerWorksInWholeUnits() {
        game.set(at, Hydraulica.PUMP.get());
        IFluidHandler tank = handler(at);
        assertEquals(1000, tank.fill(new FluidStack(Fluids.WATER, 1100), FluidAction.SIMULATE));
        assertTrue(tank.getFluidInTank(0).isEmpty());
        // 100 mB is less than one unit, so nothing is accepted.
        assertEquals(0, tank.fill(new FluidStack(Fluids.WATER, 100), FluidAction.EXECUTE));
        // 1100 mB is cut to the 8-unit capacity, 1000 mB.
        assertEquals(1000, tank.fill(new FluidStack(Fluids.WATER, 1100), FluidAction.EXECUTE));
        assertEquals(0, tank.fill(new FluidStack(Fluids.LAVA, 125), FluidAction.EXECUTE));

        // A 200 mB drain yields one whole unit, and simulating leaves the tank full.
        assertEquals(125, tank.drain(200, FluidAction.SIMULATE).getAmount());
        assertEquals(1000, tank.getFluidInTank(0).getAmount());
        assertEquals(125, tank.drain(200, FluidAction.EXECUTE).getAmount());
        assertTrue(tank.drain(new FluidStack(Fluids.LAVA, 500), FluidAction.EXECUTE).isEmpty());
        FluidStack rest = tank.drain(new FluidStack(Fluids.WATER, 2000), FluidAction.EXECUTE);
        // The water drain asks for more than is held, so it returns the remaining seven units.
        assertEquals(875, rest.getAmount());
        assertEquals(Fluids.WATER, rest.getFluid());
        assertTrue(tank.getFluidInTank(0).isEmpty());
    }
}
