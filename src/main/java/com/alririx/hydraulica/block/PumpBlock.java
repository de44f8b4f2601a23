/*
 * Block that carries a liquid tank and drives a pump network from a scheduled tick that
 * reschedules itself while the pump is active. Active means the ON property, flipped by
 * right-clicking, or the POWERED property, copied from the neighbouring redstone signal, is true.
 * Placement, a power change and a toggle each schedule a first tick when they leave the pump
 * active. The tick runs PumpNetwork and schedules the next one, or returns without rescheduling
 * once both properties are false, which ends the loop. The pipe connection properties follow the
 * neighbours, and removal lets PumpNetwork spill the tank before the block entity goes.
 */
package com.alririx.hydraulica.block;

import com.alririx.hydraulica.Config;
import com.alririx.hydraulica.blockentity.LiquidTankBlockEntity;
import com.alririx.hydraulica.physics.LiquidPhysics;
import com.alririx.hydraulica.physics.PumpNetwork;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Redstone-powered pump: the toggle latches the on state (lever-like) and a
 * redstone signal forces it on. While active it runs {@link PumpNetwork} on
 * each scheduled tick and reschedules itself; otherwise the block sleeps.
 */
public class PumpBlock extends BaseEntityBlock implements TankOwner {
    public static final MapCodec<PumpBlock> CODEC = simpleCodec(PumpBlock::new);

    public static final BooleanProperty ON = BooleanProperty.create("on");
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public PumpBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts off, unpowered and with every pipe side unconnected, using the same pipe
        // properties that createBlockStateDefinition registers.
        BlockState state = stateDefinition.any().setValue(ON, false).setValue(POWERED, false);
        for (BooleanProperty p : PipeConnections.PROPERTIES.values()) {
            state = state.setValue(p, false);
        }
        registerDefaultState(state);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ON, POWERED);
        PipeConnections.PROPERTIES.values().forEach(builder::add);
    }

    /**
     * Either flag keeps the pump running: with ON false and POWERED true it is active, so
     * switching the toggle off does not stop a pump that still has a signal.
     */
    public static boolean isActive(BlockState state) {
        return state.getValue(ON) || state.getValue(POWERED);
    }

    @Override
    public int tankCapacity(BlockState state) {
        // Same capacity that LiquidTankBlockEntity.getCapacity falls back to for blocks that are
        // not tank owners.
        return LiquidPhysics.FULL;
    }

    @Override
    public boolean acceptsWorldLiquid(BlockState state) {
        return false;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState()
                .setValue(POWERED, context.getLevel().hasNeighborSignal(context.getClickedPos()));
        return PipeConnections.withConnections(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
            BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        // Only the side facing the changed neighbour is recomputed; it connects when that
        // neighbour is a network block.
        return state.setValue(PipeConnections.PROPERTIES.get(direction), PipeConnections.isNetworkBlock(neighborState));
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
        boolean powered = level.hasNeighborSignal(pos);
        // The block is only written when the power level actually flips, not on every neighbour
        // change. UPDATE_ALL notifies neighbours and syncs clients.
        if (powered != state.getValue(POWERED)) {
            BlockState updated = state.setValue(POWERED, powered);
            level.setBlock(pos, updated, Block.UPDATE_ALL);
            // Only a change that leaves the pump active schedules a tick; when it goes inactive,
            // any pending tick finds it inactive and stops.
            if (isActive(updated)) {
                level.scheduleTick(pos, this, Config.PUMP_TICK_RATE.get());
            }
        }
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!level.isClientSide()) {
            // Only the server flips the latch; the client returns SUCCESS without changing state.
            // The click pitch is 0.6 when turning on and 0.5 when turning off.
            BlockState updated = state.cycle(ON);
            level.setBlock(pos, updated, Block.UPDATE_ALL);
            level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.3F,
                    updated.getValue(ON) ? 0.6F : 0.5F);
            if (isActive(updated)) {
                level.scheduleTick(pos, this, Config.PUMP_TICK_RATE.get());
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Covers a pump placed already powered, since getStateForPlacement sets POWERED before
        // this runs.
        if (isActive(state)) {
            level.scheduleTick(pos, this, Config.PUMP_TICK_RATE.get());
        }
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A tick that was scheduled before the pump turned inactive ends here and does not
        // reschedule, so the pump sleeps until something schedules it again.
        if (!isActive(state)) {
            return;
        }
        PumpNetwork.run(level, pos);
        level.scheduleTick(pos, this, Config.PUMP_TICK_RATE.get());
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs before super.onRemove, which drops the block entity when the block is replaced, so
        // the tank contents can still be read here.
        PumpNetwork.spillOnRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The tank's capacity comes from tankCapacity above, through
        // LiquidTankBlockEntity.getCapacity.
        return new LiquidTankBlockEntity(pos, state);
    }
}
