/*
 * Tests pipes and grates in a fresh overworld for each test. Pipes connect to neighbours, close
 * under redstone power and change their shape with their connections; a dry pipe takes in water
 * from two opposite full cells or from a cell above; an open grate takes liquid into its tank and
 * passes it down, while a powered grate holds both still.
 */
package com.alririx.hydraulica.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.TestGame;
import com.alririx.hydraulica.blockentity.LiquidTankBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PipeAndGrateTest {
    private static final TestGame game = TestGame.start("neoforge");
    private final BlockPos at = new BlockPos(0, 64, 0);

    @BeforeEach
    void reset() {
        game.reset();
    }

    private BlockState state(BlockPos pos) {
        return game.level.getBlockState(pos);
    }

    /** Lowest and highest y of the pipe's shape, in pixels. */
    private double[] yExtent(BlockPos pos) {
        var boxes = state(pos).getShape(game.level, pos).toAabbs();
        // Shape boxes are in block units, so times 16 gives pixels; an empty shape gives 0 for
        // both ends.
        return new double[] {boxes.stream().mapToDouble(b -> b.minY).min().orElse(0) * 16, boxes.stream().mapToDouble(b -> b.maxY).max().orElse(0) * 16};
    }

    @Test
    void pipesConnectCloseAndTakeTheirShape() {
        // The stone row lets the pipe be placed on top of it by using the item on the face UP of
        // at.below.
        game.fill(at.offset(-1, -1, 0), at.offset(1, -1, 0), Blocks.STONE);
        game.set(at.east(), Hydraulica.PUMP.get());
        var player = game.player(at.above(2), 0);
        game.useOn(player, new ItemStack(Hydraulica.PIPE_ITEM.get()), at.below(), Direction.UP);
        // The pipe connects east to the pump and not west, where there is only air.
        assertTrue(state(at).getValue(BlockStateProperties.EAST));
        assertFalse(state(at).getValue(BlockStateProperties.WEST));
        // a lone connection leaves an open mouth, wider (2-14) than a joint (3-13)
        assertEquals(2, yExtent(at)[0]);
        game.useOn(player, new ItemStack(Hydraulica.PIPE_ITEM.get()), at.offset(-1, -1, 0), Direction.UP);
        assertTrue(state(at).getValue(BlockStateProperties.WEST));
        assertEquals(3, yExtent(at)[0]);

        game.set(at.above(), Blocks.REDSTONE_BLOCK);
        assertTrue(state(at).getValue(PipeBlock.CLOSED));
        game.set(at.above(), Blocks.AIR);
        assertFalse(state(at).getValue(PipeBlock.CLOSED));
        game.set(at.east(), Blocks.AIR);
        game.set(at.west(), Blocks.AIR);
        // With both neighbours gone the pipe has no connections and its shape starts at 4;
        // powering it closes it back to 3-13.
        assertEquals(4, yExtent(at)[0]);
        game.set(at.above(), Blocks.REDSTONE_BLOCK);
        assertEquals(3, yExtent(at)[0]);
        assertEquals(13, yExtent(at)[1]);
    }

    @Test
    void dryPipesSoakInWaterFromTwoSidesOrAbove() {
        game.set(at, Hydraulica.PIPE.get());
        game.liquid(at.west(), Fluids.WATER, 8);
        assertFalse(state(at).getValue(PipeBlock.WATERLOGGED));
        game.liquid(at.east(), Fluids.WATER, 8);
        assertTrue(state(at).getValue(PipeBlock.WATERLOGGED));
        // The two full cells hold 8 units between them afterwards, so soaking took a full cell's
        // worth into the pipe.
        assertEquals(8, game.total(at.west(), at.east()));

        BlockPos other = at.offset(0, 0, 3);
        game.set(other, Hydraulica.PIPE.get());
        game.liquid(other.above(), Fluids.WATER, 8);
        assertTrue(state(other).getValue(PipeBlock.WATERLOGGED));
        // A single full cell above is enough, and it is emptied entirely.
        assertEquals(0, game.amount(other.above()));
    }

    @Test
    void openGratesTakeInAndPassOnLiquidPoweredOnesHoldStill() {
        BlockPos hole = at.below(), above = at.above();
        // The stone box encloses the grate, with the block under it cleared as the only way down.
        game.fill(at.offset(-1, -2, -1), at.offset(1, 2, 1), Blocks.STONE);
        game.set(hole, Blocks.AIR);
        game.set(at, Hydraulica.GRATE.get());
        game.liquid(above, Fluids.WATER, 8);
        game.tick(5);
        assertEquals(0, game.amount(above));
        LiquidTankBlockEntity grate = (LiquidTankBlockEntity) game.level.getBlockEntity(at);
        // The open grate took all 8 units from above into its own tank within five ticks.
        assertEquals(8, grate.getAmount());

        game.set(at.east(), Blocks.REDSTONE_BLOCK);
        game.liquid(above, Fluids.WATER, 8);
        // Powered by the redstone block beside it, the grate neither takes the new 8 units from
        // above nor drains its own 8 into the hole over ten ticks.
        game.tick(10);
        assertEquals(8, game.amount(above));
        assertEquals(0, game.amount(hole));

        game.set(at.east(), Blocks.STONE);
        game.tick(2);
        // Once the power is gone, the grate's stored 8 units reach the hole within two ticks.
        assertEquals(8, game.amount(hole));
        assertEquals(0, grate.getAmount());
    }
}
