// Stand-in for Minecraft's ItemUtils.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;

public final class ItemUtils {
    private ItemUtils() {}

    public static ItemStack createFilledResult(ItemStack empty, Player player, ItemStack filled) {
        return createFilledResult(empty, player, filled, true);
    }

    /**
     * In creative the held stack stays and the filled one is added once; otherwise one is used up,
     * and the filled one takes its place, or goes to the inventory (or is dropped) when more are left.
     */
    public static ItemStack createFilledResult(ItemStack empty, Player player, ItemStack filled, boolean limitCreativeStackSize) {
        if (limitCreativeStackSize && player.hasInfiniteMaterials()) {
            if (!player.getInventory().contains(filled)) player.getInventory().add(filled);
            return empty;
        }
        empty.consume(1, player);
        if (empty.isEmpty()) return filled;
        if (!player.getInventory().add(filled)) player.drop(filled, false);
        return empty;
    }
}
