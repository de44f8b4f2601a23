// Stand-in for Minecraft's BuiltInRegistries: the registries filled in code, and the registry of them.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY =
        new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")), null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<Fluid> FLUID = add(Registries.FLUID, "empty");
    public static final Registry<Block> BLOCK = add(Registries.BLOCK, "air");
    public static final Registry<Item> ITEM = add(Registries.ITEM, "air");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.CREATIVE_MODE_TAB, null);

    private BuiltInRegistries() {}

    /** Creates a registry and lists it in {@link #REGISTRY}. */
    public static <T> Registry<T> add(ResourceKey<? extends Registry<T>> key, String defaultName) {
        return Registry.register(REGISTRY, key.location(),
            new Registry<>(key, defaultName == null ? null : ResourceLocation.withDefaultNamespace(defaultName)));
    }
}
