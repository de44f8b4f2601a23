// Stand-in for Minecraft's BlockPlaceContext: the clicked block when it can be replaced, else the one beside the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        replaceClicked = getLevel().getBlockState(super.getClickedPos()).canBeReplaced(this);
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : super.getClickedPos().relative(getClickedFace());
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
    }
}
