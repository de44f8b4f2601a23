// Stand-in for Forge's RegistryObject: a registry entry looked up by name once registration has run.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final ResourceLocation name;

    RegistryObject(ResourceKey<? extends Registry<?>> registryKey, ResourceLocation name) {
        this.registryKey = registryKey;
        this.name = name;
    }

    /** The registered value, or null before its registry's RegisterEvent. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Registry<?> registry = BuiltInRegistries.REGISTRY.getValue(registryKey.location());
        return registry == null || !registry.containsKey(name) ? null : (T) registry.getValue(name);
    }
}
