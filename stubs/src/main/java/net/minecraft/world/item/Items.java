// Stand-in for Minecraft's Items: the vanilla items the mod and its tests use, registered by name.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class Items {
    public static final Item AIR = register("air", p -> new BlockItem(Blocks.AIR, p));
    public static final Item STONE = register("stone", p -> new BlockItem(Blocks.STONE, p));
    /**
     * These buckets are plain Items here, so using one does nothing, unlike Minecraft's bucket
     * items, which pick up or place fluid.
     */
    public static final Item BUCKET = register("bucket", p -> new Item(p.stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", p -> new Item(p.stacksTo(1).craftRemainder(BUCKET)));
    public static final Item LAVA_BUCKET = register("lava_bucket", p -> new Item(p.stacksTo(1).craftRemainder(BUCKET)));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", p -> new Item(p.stacksTo(1)) {
        @Override
        public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
            return state.is(BlockTags.MINEABLE_WITH_PICKAXE);
        }
    });

    private Items() {}

    private static <T extends Item> T register(String name, Function<Item.Properties, T> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(new Item.Properties().setId(key)));
    }
}
