// Stand-in for Minecraft's CauldronBlock: the empty cauldron; a drip of water or lava fills it.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class CauldronBlock extends AbstractCauldronBlock {
    public static final MapCodec<CauldronBlock> CODEC = simpleCodec(CauldronBlock::new);

    public CauldronBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<CauldronBlock> codec() {
        return CODEC;
    }

    @Override
    protected boolean canReceiveStalactiteDrip(Fluid fluid) {
        return fluid == Fluids.WATER || fluid == Fluids.LAVA;
    }

    @Override
    protected void receiveStalactiteDrip(BlockState state, Level level, BlockPos pos, Fluid fluid) {
        // Sets the filled cauldron without the sound event and game event that the game's cauldron
        // also sends.
        level.setBlock(pos, fluid == Fluids.WATER ? Blocks.WATER_CAULDRON.defaultBlockState() : Blocks.LAVA_CAULDRON.defaultBlockState(), UPDATE_ALL);
    }
}
