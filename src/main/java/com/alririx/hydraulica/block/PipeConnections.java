package com.alririx.hydraulica.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * The six connection flags carried by plumbing blocks, and the rule for setting them.
 */
public final class PipeConnections {

    /**
     * EnumMap iterates in Direction order (DOWN, UP, NORTH, SOUTH, WEST, EAST), whatever the
     * insertion order below.
     */
    public static final Map<Direction, BooleanProperty> PROPERTIES = new EnumMap<>(Direction.class);

    static {
        PROPERTIES.put(Direction.NORTH, BlockStateProperties.NORTH);
        PROPERTIES.put(Direction.SOUTH, BlockStateProperties.SOUTH);
        PROPERTIES.put(Direction.WEST, BlockStateProperties.WEST);
        PROPERTIES.put(Direction.EAST, BlockStateProperties.EAST);
        PROPERTIES.put(Direction.UP, BlockStateProperties.UP);
        PROPERTIES.put(Direction.DOWN, BlockStateProperties.DOWN);
    }

    private PipeConnections() {}

    /** Whether a block takes part in the plumbing network: pumps, pipes and grates. */
    public static boolean isNetworkBlock(BlockState state) {
        // Only these three blocks connect. Other tank owners, such as the finite sponge, do not
        // count as connections.
        return state.getBlock() instanceof PumpBlock
                || state.getBlock() instanceof PipeBlock
                || state.getBlock() instanceof GrateBlock;
    }

    /** Sets all six connection flags from the neighbourhood. */
    public static BlockState withConnections(BlockState state, BlockGetter level, BlockPos pos) {
        // All six flags are overwritten from the live neighbours, so the state that comes in keeps
        // only its other properties.
        for (Map.Entry<Direction, BooleanProperty> entry : PROPERTIES.entrySet()) {
            state = state.setValue(entry.getValue(),
                    isNetworkBlock(level.getBlockState(pos.relative(entry.getKey()))));
        }
        return state;
    }

    /** Number of connection flags set. */
    public static int count(BlockState state) {
        int n = 0;
        // The result ranges from 0 to 6.
        for (BooleanProperty p : PROPERTIES.values()) if (state.getValue(p)) n++;
        return n;
    }
}
