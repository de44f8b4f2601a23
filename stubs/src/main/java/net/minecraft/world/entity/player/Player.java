// Stand-in for Minecraft's Player: hands, inventory, reach and tools.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory();
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    private ItemStack offhand = ItemStack.EMPTY;

    protected Player(Level level) {
        super(level);
    }

    public Inventory getInventory() { return inventory; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack);
        else offhand = stack;
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public abstract boolean isSpectator();

    public abstract boolean isCreative();

    public boolean hasInfiniteMaterials() { return isCreative(); }

    /**
     * Fixed at 4.5 here; Minecraft reads the block interaction range attribute.
     */
    public double blockInteractionRange() { return 4.5; }

    /**
     * Only spectators are refused here; Minecraft also checks build rights and adventure-mode
     * rules.
     */
    public boolean mayUseItemAt(BlockPos pos, Direction direction, ItemStack stack) { return !isSpectator(); }

    public void awardStat(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public int getStat(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().getItem().isCorrectToolForDrops(getMainHandItem(), state);
    }

    public void drop(ItemStack stack, boolean traceItem) {
        // traceItem is ignored and the stack appears at the feet with no throw; Minecraft spawns
        // it below eye height.
        level().addFreshEntity(new ItemEntity(level(), getX(), getY(), getZ(), stack));
    }

    @Override protected float getBbWidth() { return 0.6F; }
    @Override protected float getBbHeight() { return 1.8F; }
    @Override protected float getEyeHeight() { return 1.62F; }
}
