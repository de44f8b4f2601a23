/*
 * Tests vanilla game behaviour as changed by the liquid model. It covers placing a block into a
 * liquid cell, a boat floating on a partly filled top cell, and pointed dripstone filling
 * cauldrons from the liquid above it. Each test builds its scene with TestGame, then acts through
 * a player, an entity or a scheduled tick, and checks block states and unit counts.
 */
package com.alririx.hydraulica.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.TestGame;
import com.alririx.hydraulica.block.PipeBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.vehicle.AbstractBoat;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MixinHooksTest {
    private static final TestGame game = TestGame.start("neoforge");

    @BeforeEach
    void reset() {
        game.reset();
    }

    private static BlockPos at(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }

    @Test
    void placedBlocksPourTheirLiquidAroundAndPipesTopPartialWaterUp() {
        game.fill(at(-1, 59, -1), at(3, 60, 4), Blocks.STONE);
        game.liquid(at(0, 60, 0), Fluids.WATER, 8);
        game.set(at(1, 60, 0), Blocks.AIR);
        game.liquid(at(0, 60, 3), Fluids.WATER, 5);
        game.liquid(at(1, 60, 3), Fluids.WATER, 8);
        game.liquid(at(2, 60, 3), Fluids.WATER, 8);
        ServerPlayer player = game.player(at(0, 62, 0), 0);
        // Placing stone into the full water cell replaces it, and its 8 units move into the free
        // cell beside it.
        game.useOn(player, new ItemStack(Items.STONE), at(0, 60, 0), Direction.UP);
        assertEquals(Blocks.STONE.defaultBlockState(), game.level.getBlockState(at(0, 60, 0)));
        assertEquals(8, game.amount(at(1, 60, 0)));
        game.useOn(player, new ItemStack(Hydraulica.PIPE_ITEM.get()), at(0, 60, 3), Direction.UP);
        // The pipe placed into the 5-unit cell ends up waterlogged.
        assertTrue(game.level.getBlockState(at(0, 60, 3)).getValue(PipeBlock.WATERLOGGED));
        // The three cells held 5 + 8 + 8 = 21 units; 13 are left beside the pipe, so the pipe took
        // 3 from its neighbours to reach 8.
        assertEquals(13, game.total(at(1, 60, 3), at(2, 60, 3)));
    }

    @Test
    void boatsFloatOnTheTopOfTheWaterColumn() {
        game.fill(at(-1, 59, -1), at(1, 66, 1), Blocks.STONE);
        for (int y = 60; y < 65; y++) game.liquid(at(0, y, 0), Fluids.WATER, 8);
        game.liquid(at(0, 65, 0), Fluids.WATER, 4);
        Boat boat = new Boat(game.level);
        boat.setPos(0.5, 62.5, 0.5);
        game.level.addFreshEntity(boat);
        game.tick(10);
        // The expected height is the top cell's base plus 4/9 of a block for its 4 units, less
        // 0.1.
        assertEquals(65 + 4 / 9.0 - 0.1, boat.getY(), 1e-3);
        assertEquals(AbstractBoat.Status.IN_WATER, boat.getStatus());
    }

    /**
     * Sets up one drip: the cauldron at y = 60 under the dripstone, liquid at y = 66 in the stone
     * ceiling, then one scheduled cauldron tick. It then checks the new cauldron state and the
     * units left at the source.
     */
    private static void drip(BlockState cauldron, Fluid fluid, int units, BlockState filled, int left) {
        BlockPos pos = at(0, 60, 0), source = at(0, 66, 0);
        game.set(pos, cauldron);
        game.liquid(source, fluid, units);
        game.level.scheduleTick(pos, cauldron.getBlock(), 1);
        game.tick(1);
        assertEquals(filled, game.level.getBlockState(pos));
        assertEquals(left, game.amount(source));
    }

    @Test
    void stalactitesDripOnlyWhatTheirSourceCanPayForAndUseItUp() {
        game.fill(at(-1, 65, -1), at(1, 66, 1), Blocks.STONE);
        game.fill(at(0, 63, 0), at(0, 64, 0), Blocks.POINTED_DRIPSTONE);
        BlockState empty = Blocks.CAULDRON.defaultBlockState(), water = Blocks.WATER_CAULDRON.defaultBlockState();
        // From empty, 3 units pay for the first water level and are used up.
        drip(empty, Fluids.WATER, 3, water, 0);
        // 2 units are not enough for the next level, so nothing changes.
        drip(water, Fluids.WATER, 2, water, 2);
        // Going from level 2 to 3 costs 2 of the 8 units.
        drip(water.setValue(LayeredCauldronBlock.LEVEL, 2), Fluids.WATER, 8, water.setValue(LayeredCauldronBlock.LEVEL, 3), 6);
        // A full cauldron takes nothing.
        drip(water.setValue(LayeredCauldronBlock.LEVEL, 3), Fluids.WATER, 8, water.setValue(LayeredCauldronBlock.LEVEL, 3), 8);
        drip(empty, Fluids.LAVA, 7, empty, 7);
        // Lava goes in only from a full cell: 7 units are refused, while 8 make a lava cauldron.
        drip(empty, Fluids.LAVA, 8, Blocks.LAVA_CAULDRON.defaultBlockState(), 0);
    }
}
