// Stand-in for Minecraft's Registry: entries by name, in registration order.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultName;
    private final Map<ResourceLocation, T> byName = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> names = new IdentityHashMap<>();

    /** A registry whose unknown names read as the entry named {@code defaultName} (may be null). */
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultName) {
        this.key = key;
        this.defaultName = defaultName;
    }

    /**
     * Registration is accepted at any time here; Minecraft's registries reject new entries once
     * they are frozen after startup.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        if (registry.byName.containsKey(name)) {
            throw new IllegalStateException("Duplicate registration " + name + " in " + registry.key.location());
        }
        registry.byName.put(name, value);
        registry.names.put(value, name);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public T getValue(ResourceLocation name) {
        T value = byName.get(name);
        return value != null || defaultName == null ? value : byName.get(defaultName);
    }

    public ResourceLocation getKey(T value) {
        ResourceLocation name = names.get(value);
        return name != null ? name : defaultName;
    }

    public boolean containsKey(ResourceLocation name) { return byName.containsKey(name); }

    public Set<ResourceLocation> keySet() { return byName.keySet(); }

    @Override
    public Iterator<T> iterator() { return byName.values().iterator(); }

    public Codec<T> byNameCodec() {
        return Codec.STRING.comapFlatMap(text -> {
            ResourceLocation name = ResourceLocation.tryParse(text);
            T value = name == null ? null : byName.get(name);
            return value != null ? DataResult.success(value)
                : DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + text);
        }, value -> getKey(value).toString());
    }
}
