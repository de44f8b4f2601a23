// Stand-in for Minecraft's BlockEntity: per-position data of an entity block, with item components.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    protected Level level;
    private BlockState blockState;
    private boolean removed;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { blockState = state; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public boolean isRemoved() { return removed; }
    public void setRemoved() { removed = true; }
    /**
     * Does nothing here. The game's version marks the chunk as needing a save and updates nearby
     * comparators.
     */
    public void setChanged() {}

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {}

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {}

    protected void applyImplicitComponents(DataComponentInput input) {}

    protected void collectImplicitComponents(DataComponentMap.Builder components) {}

    /** What the item a block is placed from carries over to its block entity. */
    public final void applyComponentsFromItemStack(ItemStack stack) {
        applyImplicitComponents(stack::get);
    }

    /** What a dropped item may copy from this block entity. */
    public final DataComponentMap collectComponents() {
        // Holds only the implicit components. The game's version also adds the components the
        // block entity kept from the item it was placed from.
        DataComponentMap.Builder builder = DataComponentMap.builder();
        collectImplicitComponents(builder);
        return builder.build();
    }

    @FunctionalInterface
    public interface DataComponentInput {
        <T> T get(DataComponentType<T> type);
    }
}
