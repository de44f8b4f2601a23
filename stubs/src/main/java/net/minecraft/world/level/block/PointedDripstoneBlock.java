// Stand-in for Minecraft's PointedDripstoneBlock: every pointed dripstone hangs down; what a stalactite drips.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class PointedDripstoneBlock extends Block {
    public static final MapCodec<PointedDripstoneBlock> CODEC = simpleCodec(PointedDripstoneBlock::new);
    private static final int MAX_SEARCH = 11;

    public PointedDripstoneBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<PointedDripstoneBlock> codec() {
        return CODEC;
    }

    /** The lowest dripstone above the cauldron, through open air. */
    public static BlockPos findStalactiteTipAboveCauldron(Level level, BlockPos pos) {
        for (int i = 1; i <= MAX_SEARCH; i++) {
            BlockPos above = pos.above(i);
            BlockState state = level.getBlockState(above);
            if (state.is(Blocks.POINTED_DRIPSTONE)) return above;
            // Any block that isn't air stops the search. The game lets drips pass through some
            // non-solid blocks that leave room for the drop.
            if (!state.isAir()) return null;
        }
        return null;
    }

    public static Fluid getCauldronFillFluidType(ServerLevel level, BlockPos tip) {
        return getFluidAboveStalactite(level, tip, level.getBlockState(tip))
            .map(info -> info.fluid)
            .filter(fluid -> fluid == Fluids.WATER || fluid == Fluids.LAVA)
            .orElse(Fluids.EMPTY);
    }

    /** What sits above the block the stalactite hangs from: mud counts as water. */
    private static Optional<FluidInfo> getFluidAboveStalactite(Level level, BlockPos pos, BlockState state) {
        if (!state.is(Blocks.POINTED_DRIPSTONE)) return Optional.empty();
        BlockPos root = pos;
        for (int i = 0; i < MAX_SEARCH && level.getBlockState(root).is(Blocks.POINTED_DRIPSTONE); i++) root = root.above();
        BlockPos above = root.above();
        BlockState source = level.getBlockState(above);
        // Mud counts as water in every dimension here. The game skips this in ultrawarm dimensions
        // such as the Nether.
        Fluid fluid = source.is(Blocks.MUD) ? Fluids.WATER : level.getFluidState(above).getType();
        return Optional.of(new FluidInfo(above, fluid, source));
    }

    private record FluidInfo(BlockPos pos, Fluid fluid, BlockState sourceState) {}
}
