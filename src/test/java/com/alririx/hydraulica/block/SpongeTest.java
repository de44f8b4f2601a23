/*
 * Tests the finite sponge. It soaks liquid from nearby cells into its tank, up to 128 units, and
 * sets WET. A sponge placed already wet starts full of water, and an empty-hand use squeezes its
 * contents back into the world. Mining a wet sponge gives an item that places back with the same
 * liquid and amount.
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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpongeTest {
    private static final TestGame game = TestGame.start("neoforge");
    private final BlockPos at = new BlockPos(0, 64, 0);

    @BeforeEach
    void reset() {
        game.reset();
    }

    private LiquidTankBlockEntity tank() {
        return (LiquidTankBlockEntity) game.level.getBlockEntity(at);
    }

    private boolean wet() {
        return game.level.getBlockState(at).getValue(FiniteSpongeBlock.WET);
    }

    @Test
    void soaksUpToItsCapacity() {
        // Seventeen full cells above the sponge hold 136 units, 8 more than it can take, so
        // exactly one cell's worth should remain.
        BlockPos top = at.above(17);
        game.fill(at.offset(-1, -1, -1), top.offset(1, 1, 1), Blocks.STONE);
        game.set(at, Hydraulica.SPONGE.get());
        for (BlockPos pos : BlockPos.betweenClosed(at.above(), top)) game.liquid(pos, Fluids.WATER, 8);
        game.tick(400);
        assertEquals(128, tank().getAmount());
        assertTrue(wet());
        assertEquals(8, game.total(at.above(), top));
    }

    @Test
    void aGeneratedWetSpongeStartsFullAndSqueezesOut() {
        game.fill(at.offset(-5, -1, -5), at.offset(5, -1, 5), Blocks.STONE);
        game.set(at, Hydraulica.SPONGE.get().defaultBlockState().setValue(FiniteSpongeBlock.WET, true));
        assertEquals(128, tank().getAmount());
        assertEquals(Fluids.WATER, tank().getFluid());
        game.useOn(game.player(at.above(), 0), ItemStack.EMPTY, at, Direction.UP);
        assertEquals(0, tank().getAmount());
        assertFalse(wet());
        // The open 11x11 floor gives the 128 squeezed units room to spread, and the box total
        // shows none were lost.
        assertEquals(128, game.total(at.offset(-5, 0, -5), at.offset(5, 5, 5)));
    }

    @Test
    void aMinedWetSpongeKeepsItsLiquid() {
        game.set(at.below(), Blocks.STONE);
        game.set(at, Hydraulica.SPONGE.get());
        game.liquid(at.above(), Fluids.LAVA, 8);
        game.tick(30);
        assertEquals(8, tank().getAmount());
        var player = game.player(at.above(2), 0);
        player.gameMode.destroyBlock(at);
        // The drop is the first ItemEntity found in a small box around the broken block.
        ItemStack drop = game.level.getEntitiesOfClass(ItemEntity.class, new AABB(-1, 63, -1, 2, 66, 2)).get(0).getItem();

        // Placing on the top face of the stone below puts the sponge back in its old cell, which
        // tank() reads.
        game.useOn(player, drop, at.below(), Direction.UP);
        assertTrue(wet());
        assertEquals(8, tank().getAmount());
        assertEquals(Fluids.LAVA, tank().getFluid());
    }
}
