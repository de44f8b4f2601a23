package com.alririx.hydraulica.block;

import com.alririx.hydraulica.physics.LiquidPhysics;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.redstone.Orientation;

import org.jetbrains.annotations.Nullable;

/**
 * A redstone sensor for liquid: its signal follows the fullest liquid cell among its six
 * neighbours, from 0 for none to 15 for a full cell.
 */
public class LiquidSensorBlock extends Block {

    public static final MapCodec<LiquidSensorBlock> CODEC = simpleCodec(LiquidSensorBlock::new);

    /** The signal given on every side. */
    public static final IntegerProperty POWER = BlockStateProperties.POWER;

    public LiquidSensorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(POWER, 0));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWER);
    }

    // ---- redstone ---------------------------------------------------------

    @Override
    public boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return state.getValue(POWER);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        update(state, level, pos);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block block,
                                @Nullable Orientation orientation, boolean moving) {
        // Liquid moving beside the sensor updates its neighbours, so every change is re-measured.
        update(state, level, pos);
    }

    /** Writes the block only when the measured power differs from the one it shows. */
    private static void update(BlockState state, Level level, BlockPos pos) {
        int power = measure(level, pos);
        if (power != state.getValue(POWER)) {
            level.setBlock(pos, state.setValue(POWER, power), Block.UPDATE_ALL);
        }
    }

    /**
     * The most units of liquid in a neighbouring liquid block, scaled so that a full cell gives 15.
     * For example, 4 units give 4 * 15 / 8 = 7.
     */
    private static int measure(BlockGetter level, BlockPos pos) {
        int most = 0;
        for (Direction d : Direction.values()) {
            BlockState neighbour = level.getBlockState(pos.relative(d));
            if (neighbour.getBlock() instanceof LiquidBlock) {
                most = Math.max(most, LiquidPhysics.amountOf(neighbour.getFluidState()));
            }
        }
        return most * 15 / LiquidPhysics.FULL;
    }
}
