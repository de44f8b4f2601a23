// Stand-in for Minecraft's BubbleColumnBlock: a column of water source.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Has no drag-down state here, unlike the game's bubble column.
 */
public class BubbleColumnBlock extends Block {
    public BubbleColumnBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return Fluids.WATER.getSource(false);
    }
}
