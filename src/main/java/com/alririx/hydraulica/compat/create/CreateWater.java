package com.alririx.hydraulica.compat.create;

import com.alririx.hydraulica.Config;
import com.alririx.hydraulica.physics.LiquidPhysics;
import com.alririx.hydraulica.physics.LiquidTransfer;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

/** What Hydraulica changes about Create's handling of water. Each part is switchable by config. */
public final class CreateWater {
  private CreateWater() {}

  /** Whether endless water is allowed for Create. */
  public static boolean endless() {
    return Config.CREATE_ENDLESS_WATER.get();
  }

  /**
   * How strongly a water wheel is turned.
   *
   * <p>When Create's own score is zero and wheels are not required to stand in moving water,
   * this recomputes the score from the managed, non-gas liquids around the wheel; otherwise
   * Create's score is kept.
   */
  public static int wheelScore(
      Level level, BlockPos wheel, Set<BlockPos> offsets, Direction.Axis axis, int createScore) {
    // A nonzero score from Create is always kept. Ours is used only when Create reports none and
    // moving water is not required.
    if (createScore != 0 || Config.CREATE_WHEELS_NEED_MOVING_WATER.get()) {
      return createScore;
    }
    int score = 0;
    boolean touched = false;
    for (var offset : offsets) {
      var here = wheel.offset(offset);
      var fluid = level.getFluidState(here);
      var type = LiquidPhysics.canonical(fluid.getType());
      if (fluid.isEmpty() || !LiquidPhysics.isManaged(type) || LiquidPhysics.isGas(type)) {
        continue;
      }
      touched = true;

      // Direction this spot pushes the wheel around its axle; only spots well off-centre count.
      double length = Math.sqrt(offset.getX() * offset.getX() + offset.getY() * offset.getY() + offset.getZ() * offset.getZ());
      // This is the vertical part of the rim direction at that spot. For axis X, offset (0,1,1)
      // gives rimY = -1/1.414 ≈ -0.71, which adds +1. Offset (0,2,1) gives -1/2.24 ≈ -0.45, which
      // is ignored. For axis Y it is always 0.
      double rimY = switch (axis) {
        case X -> -offset.getZ() / length;
        case Z -> offset.getX() / length;
        case Y -> 0.0;
      };

      if (Math.abs(rimY) > 0.5) {
        score += rimY > 0.0 ? -1 : 1;
      }
    }
    // Opposite sides cancel out. When they cancel, or no spot is far enough off-centre, a wheel
    // touching liquid still gets 1.
    return score != 0 ? score : touched ? 1 : 0;
  }

  /**
   * Whether a partial (non-source) managed liquid block should stay when it would be replaced
   * by air.
   */
  public static boolean keepsPartial(Level level, BlockPos pos, BlockState newState) {
    // Only a replacement by air is ever held back.
    if (!newState.isAir()) {
      return false;
    }
    var current = level.getBlockState(pos);
    var fluid = current.getFluidState();
    return current.getBlock() instanceof LiquidBlock
        && !fluid.isEmpty()
        && !fluid.isSource()
        && LiquidPhysics.isManaged(LiquidPhysics.canonical(fluid.getType()));
  }

  /** Turns a partial managed liquid block that a pipe would leave behind into air. */
  public static BlockState pipeLeaves(BlockState newState) {
    var fluid = newState.getFluidState();
    // Source blocks and unmanaged liquids pass through unchanged.
    return newState.getBlock() instanceof LiquidBlock
        && !fluid.isEmpty()
        && !fluid.isSource()
        && LiquidPhysics.isManaged(LiquidPhysics.canonical(fluid.getType()))
        ? Blocks.AIR.defaultBlockState()
        : newState;
  }

  /**
   * Runs before a source block is placed: a partial block of the same managed liquid in its
   * place has its units poured around first (see {@link LiquidTransfer#pourAround}).
   */
  public static void beforePlacingSource(Level level, BlockPos pos, BlockState newState) {
    var placed = newState.getFluidState();
    // Client levels are skipped; only placing a source block matters here.
    if (!(level instanceof ServerLevel server) || placed.isEmpty() || !placed.isSource()) {
      return;
    }
    var current = level.getBlockState(pos);
    var there = current.getFluidState();
    // Only a liquid block of the same fluid has units worth keeping.
    if (!(current.getBlock() instanceof LiquidBlock)
        || there.isEmpty()
        || !there.getType().isSame(placed.getType())) {
      return;
    }
    var fluid = LiquidPhysics.canonical(there.getType());
    int amount = LiquidPhysics.amountOf(there);
    // Amounts 1 to 7 only: an empty block has nothing to pour, and a full one is not partial.
    if (LiquidPhysics.isManaged(fluid) && amount > 0 && amount < LiquidPhysics.FULL) {
      LiquidTransfer.pourAround(server, pos, fluid, amount, 128);
    }
  }
}
