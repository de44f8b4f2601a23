/*
 * Gives a block a small liquid tank, sized LiquidPhysics.FULL, that takes liquid from the world
 * while open and passes it on through scheduled ticks. CLOSED mirrors the neighbour redstone
 * signal; it is set at placement and refreshed on each neighbour change. Tank changes and
 * neighbour changes schedule a tick. Each tick runs LiquidPhysics.containerTick and reschedules
 * itself while liquid remains, so the chain ends when the buffer is empty or the grate is powered.
 * On removal, PumpNetwork.spillOnRemove runs before the normal removal steps.
 */
package com.alririx.hydraulica.block;

import com.alririx.hydraulica.blockentity.LiquidTankBlockEntity;
import com.alririx.hydraulica.physics.LiquidPhysics;
import com.alririx.hydraulica.physics.PumpNetwork;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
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

import org.jetbrains.annotations.Nullable;

/**
 * A grate with a small buffer that takes in liquid from the world and lets it flow on.
 *
 * <p>Redstone closes it: a powered grate holds still and ignores the world; while
 * unpowered it keeps ticking until its buffer is empty.</p>
 */
public class GrateBlock extends BaseEntityBlock implements TankOwner {

    public static final MapCodec<GrateBlock> CODEC = simpleCodec(GrateBlock::new);

    /** Set by redstone power; a closed grate is inactive. */
    public static final BooleanProperty CLOSED = BlockStateProperties.POWERED;

    public GrateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(CLOSED, Boolean.FALSE));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CLOSED);
    }

    // ---- TankOwner -------------------------------------------------------

    @Override
    public int tankCapacity(BlockState state) {
        return LiquidPhysics.FULL;
    }

    @Override
    public boolean acceptsWorldLiquid(BlockState state) {
        // A powered grate refuses liquid from the world.
        return !state.getValue(CLOSED);
    }

    @Override
    public void onTankChanged(ServerLevel level, BlockPos pos, BlockState state,
                              LiquidTankBlockEntity tank) {
        // A closed grate's liquid waits in the buffer. Opening it later schedules a tick through
        // neighborChanged, and that tick moves the liquid on.
        if (tank.getAmount() > 0 && !state.getValue(CLOSED)) {
            // The delay depends on the held fluid, so different liquids move at different rates.
            level.scheduleTick(pos, this, LiquidPhysics.tickDelay(tank.getFluid()));
        }
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A grate placed beside a powered source starts closed.
        return defaultBlockState()
                .setValue(CLOSED, context.getLevel().hasNeighborSignal(context.getClickedPos()));
    }

    // ---- redstone ---------------------------------------------------------

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block block,
                                @Nullable Orientation orientation, boolean moving) {
        boolean closed = level.hasNeighborSignal(pos);
        // setBlock runs only when the signal actually flips, which avoids redundant block updates.
        if (closed != state.getValue(CLOSED)) {
            level.setBlock(pos, state.setValue(CLOSED, closed), Block.UPDATE_ALL);
        }
        // While open, a short tick lets any held liquid move on.
        if (!closed) {
            // Scheduled on every neighbour change while open, whether or not the grate holds
            // liquid; tick returns at once if the buffer is empty.
            level.scheduleTick(pos, this, 2);
        }
    }

    // ---- the tick ---------------------------------------------------------

    /** While open and holding liquid, runs the container physics and reschedules until empty. */
    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Being closed, having no tank or having an empty buffer ends the tick chain without
        // rescheduling.
        if (state.getValue(CLOSED)
                || !(level.getBlockEntity(pos) instanceof LiquidTankBlockEntity tank)
                || tank.getAmount() <= 0) {
            return;
        }
        if (LiquidPhysics.containerTick(level, pos, tank)) {
            // Neighbours are notified only when containerTick reports that it changed something.
            level.updateNeighborsAt(pos, this);
        }
        // Rescheduling only while liquid remains makes the grate stop ticking once it is empty.
        if (tank.getAmount() > 0) {
            level.scheduleTick(pos, this, LiquidPhysics.tickDelay(tank.getFluid()));
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Called before super.onRemove, which removes the block entity when the block is replaced,
        // so the spill still runs while the tank exists.
        PumpNetwork.spillOnRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos blockPos, BlockState blockState) {
        return new LiquidTankBlockEntity(blockPos, blockState);
    }
}
