package com.alririx.hydraulica;

import com.alririx.hydraulica.physics.LiquidPhysics;

import hydraulica.host.Game;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The stand-in game with the mod loaded on one loader, in a fresh game folder: a test's world,
 * its player and its clock.
 */
public final class TestGame {
    public final Path gameDir;
    public final Game game;
    public ServerLevel level;

    private TestGame(String loader) {
        try {
            gameDir = Files.createTempDirectory("hydraulica-" + loader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        game = Game.start(loader, gameDir, true);
        level = game.overworld();
        // The physics runs once first, so that class loading does not use up a test's time budget.
        fill(new BlockPos(-2, 60, -2), new BlockPos(2, 60, 2), Blocks.STONE);
        liquid(new BlockPos(0, 62, 0), Fluids.WATER, 8);
        tick(100);
    }

    public static TestGame start(String loader) {
        return new TestGame(loader);
    }

    /** Every setting back to its default, and an empty overworld. */
    public void reset() {
        Config.values().forEach(Config.Value::reset);
        level = game.server().createLevel(Level.OVERWORLD);
    }

    public void set(BlockPos pos, BlockState state) {
        level.setBlock(pos, state, Block.UPDATE_ALL);
    }

    public void set(BlockPos pos, Block block) {
        set(pos, block.defaultBlockState());
    }

    /** Fills the box between two corners. */
    public void fill(BlockPos from, BlockPos to, Block block) {
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) set(pos, block);
    }

    public void liquid(BlockPos pos, Fluid fluid, int amount) {
        LiquidPhysics.setLiquid(level, pos, fluid, amount);
    }

    /** Units of liquid in a liquid block; 0 for anything else. */
    public int amount(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof LiquidBlock ? LiquidPhysics.amountOf(state.getFluidState()) : 0;
    }

    /** Units of liquid in the liquid blocks of a box. */
    public int total(BlockPos from, BlockPos to) {
        int sum = 0;
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) sum += amount(pos);
        return sum;
    }

    public void tick(int ticks) {
        game.tick(ticks);
    }

    /** A player standing at a position, looking straight down. */
    public ServerPlayer player(BlockPos feet, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(level, "Tester", permissionLevel);
        player.setPos(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);
        player.setXRot(90);
        level.addNewPlayer(player);
        return player;
    }

    /** The player uses what it holds in the air, through the game's item-use path. */
    public InteractionResult use(ServerPlayer player, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        return player.gameMode.useItem(player, level, held, InteractionHand.MAIN_HAND);
    }

    /** The player uses what it holds on a face of a block. */
    public InteractionResult useOn(ServerPlayer player, ItemStack held, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        return player.gameMode.useItemOn(player, level, held, InteractionHand.MAIN_HAND, hit);
    }
}
