/*
 * Tests buckets that hold 1 to 8 units of liquid. An empty bucket scoops partial cells: at exactly
 * 8 units it becomes a vanilla full bucket, and with fewer it becomes a partial bucket. A partial
 * bucket pours into the cell beside the clicked face and keeps whatever does not fit. Each test
 * starts on a stone floor at y = 63, with the player two blocks above the target cell.
 */
package com.alririx.hydraulica.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PartialBucketTest {
    private static final TestGame game = TestGame.start("neoforge");
    private final BlockPos at = new BlockPos(0, 64, 0);
    private ServerPlayer player;

    @BeforeEach
    void reset() {
        game.reset();
        game.fill(new BlockPos(-2, 63, -2), new BlockPos(2, 63, 2), Blocks.STONE);
        player = game.player(at.above(2), 0);
    }

    @Test
    void scoopsUpToEightUnitsOfFlowingLiquidAndLeavesSources() {
        game.liquid(at, Fluids.WATER, 5);
        game.liquid(at.east(), Fluids.WATER, 6);
        // The two cells hold 5 + 6 = 11 units; the bucket takes 8 and becomes a plain water
        // bucket, leaving 3.
        assertTrue(game.use(player, new ItemStack(Items.BUCKET)).consumesAction());
        assertTrue(player.getMainHandItem().is(Items.WATER_BUCKET));
        assertEquals(3, game.total(at, at.east()));

        game.liquid(at, Fluids.WATER, 8);
        game.use(player, new ItemStack(Items.BUCKET));
        // A cell already at 8 is left as it is, and the bucket stays empty.
        assertTrue(player.getMainHandItem().is(Items.BUCKET));
        assertEquals(8, game.amount(at));
    }

    @Test
    void scoopFromAStackOrInCreativeFollowsFilledResult() {
        game.liquid(at, Fluids.LAVA, 3);
        game.use(player, new ItemStack(Items.BUCKET, 3));
        // Scooping from a stack of three takes one bucket off the stack and puts the filled one in
        // the inventory.
        assertEquals(2, player.getMainHandItem().getCount());
        assertTrue(player.getInventory().contains(PartialBucketItem.bucketFor(Fluids.LAVA, 3)));

        player.setGameMode(GameType.CREATIVE);
        game.liquid(at, Fluids.LAVA, 2);
        game.use(player, new ItemStack(Items.BUCKET));
        // In creative the empty bucket stays in hand, but a filled copy is still added and the
        // cell is emptied.
        assertTrue(player.getMainHandItem().is(Items.BUCKET));
        assertTrue(player.getInventory().contains(PartialBucketItem.bucketFor(Fluids.LAVA, 2)));
        assertEquals(0, game.amount(at));
    }

    @Test
    void poursBesideTheClickedFaceAndReturnsWhatIsLeft() {
        game.use(player, PartialBucketItem.bucketFor(Fluids.WATER, 5));
        assertEquals(5, game.amount(at));
        // All 5 units fit, so the hand gets back an empty bucket.
        assertTrue(player.getMainHandItem().is(Items.BUCKET));

        // walled in, with lava above: only 3 more fit
        for (BlockPos side : new BlockPos[] {at.north(), at.south(), at.west(), at.east()}) game.set(side, Blocks.STONE);
        game.liquid(at.above(), Fluids.LAVA, 8);
        game.use(player, PartialBucketItem.bucketFor(Fluids.WATER, 5));
        assertEquals(8, game.amount(at));
        // The cell already holds 5 of its 8 units, so 3 go in and the bucket keeps 2.
        assertEquals(2, PartialBucketItem.amountOf(player.getMainHandItem()));

        ItemStack lava = PartialBucketItem.bucketFor(Fluids.LAVA, 4);
        assertEquals(InteractionResult.FAIL, game.use(player, lava));
        // Lava cannot go into the cell full of water, so the use fails and the bucket keeps its 4
        // units.
        assertEquals(4, PartialBucketItem.amountOf(player.getMainHandItem()));

        player.setGameMode(GameType.CREATIVE);
        game.set(at, Blocks.AIR);
        game.use(player, PartialBucketItem.bucketFor(Hydraulica.METHANE.get(), 5));
        assertEquals(5, game.amount(at));
        // In creative the liquid is placed but the bucket keeps its 5 units.
        assertEquals(5, PartialBucketItem.amountOf(player.getMainHandItem()));
    }

    @Test
    void tooltipAndBarShowTheAmount() {
        ItemStack three = PartialBucketItem.bucketFor(Fluids.WATER, 3);
        assertEquals("3 / 8 units", three.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).get(1).getString());
        assertTrue(three.isBarVisible());
        // 3 of 8 units on vanilla's 13-pixel bar is 4.875, which rounds to 5.
        assertEquals(5, three.getBarWidth());
        // A full methane bucket shows no bar.
        assertFalse(new ItemStack(Hydraulica.METHANE_BUCKET.get()).isBarVisible());
    }
}
