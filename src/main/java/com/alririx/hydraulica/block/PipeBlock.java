package com.alririx.hydraulica.block;

import com.alririx.hydraulica.blockentity.LiquidTankBlockEntity;
import com.alririx.hydraulica.physics.Displacement;
import com.alririx.hydraulica.physics.LiquidPhysics;
import com.alririx.hydraulica.physics.PumpNetwork;
import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A slender pipe that reaches toward its network neighbours.
 *
 * <p>Redstone sets {@link #CLOSED}. The pipe can be waterlogged, and while dry it
 * soaks in adjacent water on neighbour changes and random ticks.</p>
 */
public class PipeBlock extends BaseEntityBlock implements TankOwner, SimpleWaterloggedBlock {

    public static final MapCodec<PipeBlock> CODEC = simpleCodec(PipeBlock::new);

    /** Set by redstone power. */
    public static final BooleanProperty CLOSED = BlockStateProperties.POWERED;

    /** Vanilla waterlogging (see {@link #updateShape}, {@link #soakIn}). */
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public PipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every property added in createBlockStateDefinition needs a default. All six connection
        // flags start false.
        BlockState state = stateDefinition.any()
                .setValue(CLOSED, false)
                .setValue(WATERLOGGED, false);
        for (BooleanProperty property : PipeConnections.PROPERTIES.values()) {
            state = state.setValue(property, false);
        }
        registerDefaultState(state);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CLOSED, WATERLOGGED);
        // This uses the same map as the constructor, so the registered flags and their defaults
        // always match.
        PipeConnections.PROPERTIES.values().forEach(builder::add);
    }

    // ---- TankOwner -------------------------------------------------------

    @Override
    public int tankCapacity(BlockState state) {
        return LiquidPhysics.FULL;
    }

    /** Pipes take no liquid directly from the world. */
    @Override
    public boolean acceptsWorldLiquid(BlockState state) {
        return false;
    }

    // ---- placement & connections -------------------------------------------

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A pipe placed beside a signal starts closed. It starts waterlogged only in source water,
        // because flowing water is a different fluid type.
        BlockState state = defaultBlockState()
                .setValue(CLOSED, context.getLevel().hasNeighborSignal(context.getClickedPos()))
                .setValue(WATERLOGGED,
                        context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
        return PipeConnections.withConnections(state, context.getLevel(), context.getClickedPos());
    }

    /** A waterlogged pipe holds still water; otherwise it is dry. */
    @Override
    public FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    public BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                  BlockPos pos, Direction direction, BlockPos neighborPos,
                                  BlockState neighborState, RandomSource random) {
        // Keep vanilla's water ticking while waterlogged, then refresh the connection on that side.
        if (state.getValue(WATERLOGGED)) {
            // A waterlogged pipe schedules vanilla's water tick on each shape update so the held
            // water keeps spreading.
            ticks.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        // Only the flag on the changed side is refreshed. It is set when the neighbour is a pump,
        // pipe or grate.
        return state.setValue(PipeConnections.PROPERTIES.get(direction),
                PipeConnections.isNetworkBlock(neighborState));
    }

    // ---- redstone ---------------------------------------------------------

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block block,
                                @Nullable Orientation orientation, boolean moving) {
        boolean closed = level.hasNeighborSignal(pos);
        if (closed != state.getValue(CLOSED)) {
            // The local state is updated as well, so soakIn below sees the current value.
            state = state.setValue(CLOSED, closed);
            level.setBlock(pos, state, Block.UPDATE_ALL);
        }
        // Any neighbour change is a chance to soak in adjacent water.
        if (level instanceof ServerLevel serverLevel) {
            soakIn(state, serverLevel, pos);
        }
    }

    // ---- sponge -----------------------------------------------------------

    @Override
    public boolean isRandomlyTicking(BlockState state) {
        // Random ticks exist only to soak in water, so they run only while the pipe is dry.
        return !state.getValue(WATERLOGGED); // nothing to soak in a wet pipe
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        soakIn(state, level, pos);
    }

    /**
     * If the pipe is dry and {@link Displacement#soakIn} takes in adjacent water,
     * the pipe becomes {@link #WATERLOGGED}.
     */
    private static void soakIn(BlockState state, ServerLevel level, BlockPos pos) {
        // Displacement.soakIn is called only for a dry pipe. Its result alone decides whether the
        // pipe becomes wet.
        if (state.getValue(WATERLOGGED) || !Displacement.soakIn(level, pos)) {
            return;
        }
        // This reads the state back from the level instead of using the argument, so CLOSED and
        // connection changes made since are kept.
        level.setBlock(pos, level.getBlockState(pos).setValue(WATERLOGGED, true), Block.UPDATE_ALL);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        PumpNetwork.spillOnRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /** Uses the drawn pipe shape instead of a full block. */
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The cache is keyed by the whole state, so every combination of flags gets its own shape.
        // The concurrent map lets shape queries from any thread share it.
        return SHAPES.computeIfAbsent(state, PipeBlock::makeShape);
    }

    /** Shapes built once per state and cached. */
    private static final Map<BlockState, VoxelShape> SHAPES = new ConcurrentHashMap<>();

    private static VoxelShape makeShape(BlockState state) {
        // The core is an 8-pixel cube centred in the block, from 4 to 12 on each axis.
        VoxelShape shape = Block.box(4, 4, 4, 12, 12, 12);
        Direction onlyConnection = null;
        for (Map.Entry<Direction, BooleanProperty> entry :
                PipeConnections.PROPERTIES.entrySet()) {
            if (state.getValue(entry.getValue())) {
                // An arm out to the face plus a wider flange at the edge.
                shape = Shapes.or(shape, towards(entry.getKey(), 0, 4, 4, 12), towards(entry.getKey(), 0, 2, 3, 13));
                // Only the last connection found is kept. That is enough, because it is used only
                // when exactly one flag is set.
                onlyConnection = entry.getKey();
            }
        }
        // A count of exactly 1 guarantees the loop above set onlyConnection, so it is not null
        // here.
        if (PipeConnections.count(state) == 1) {
            // A dead-end pipe gets an open mouth on the side opposite its one connection.
            Direction open = onlyConnection.getOpposite();
            // The mouth's 2–14 flange is wider than a connection's 3–13 flange.
            shape = Shapes.or(shape, towards(open, 0, 4, 4, 12), towards(open, 0, 3, 2, 14));
        }
        // The 3–13 box adds a wider core around the 4–12 one.
        if (state.getValue(CLOSED)) { // a closed pipe has a wider core
            shape = Shapes.or(shape, Block.box(3, 3, 3, 13, 13, 13));
        }
        // optimize merges the overlapping boxes into a simpler shape for lookups.
        return shape.optimize();
    }

    /**
     * A box along {@code side}'s axis, from {@code near} to {@code far} in from that face,
     * with a square cross-section from {@code lo} to {@code hi}.
     */
    private static VoxelShape towards(Direction side, double near, double far, double lo, double hi) {
        // Negative-facing sides measure from 0 and positive ones from 16. For example, near 0 and
        // far 4 gives 0–4 for NORTH and 12–16 for SOUTH.
        double a = side.getAxisDirection() == Direction.AxisDirection.NEGATIVE ? near : 16 - far;
        double b = side.getAxisDirection() == Direction.AxisDirection.NEGATIVE ? far : 16 - near;
        return switch (side.getAxis()) {
            case X -> Block.box(a, lo, lo, b, hi, hi);
            case Y -> Block.box(lo, a, lo, hi, b, hi);
            case Z -> Block.box(lo, lo, a, hi, hi, b);
        };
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
