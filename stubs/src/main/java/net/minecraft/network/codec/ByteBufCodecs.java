// Stand-in for Minecraft's ByteBufCodecs: the common network codecs.
package net.minecraft.network.codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface ByteBufCodecs {
    StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Integer value) {
            buffer.writeVarInt(value);
        }

        @Override
        public Integer decode(RegistryFriendlyByteBuf buffer) {
            return buffer.readVarInt();
        }
    };

    /** An entry of the given registry, sent as its registry name; the registry is looked up on use. */
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        return new StreamCodec<>() {
            @SuppressWarnings("unchecked")
            private Registry<T> registry() {
                Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRY.getValue(key.location());
                if (registry == null) {
                    throw new IllegalStateException("Unknown registry " + key.location());
                }
                return registry;
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, T value) {
                ResourceLocation name = registry().getKey(value);
                if (name == null) {
                    throw new IllegalArgumentException(value + " is not in registry " + key.location());
                }
                // Sends the entry's name as a string; Minecraft's codec sends its numeric registry
                // id as a var-int, looked up through the buffer's registry access.
                buffer.writeUtf(name.toString());
            }

            @Override
            public T decode(RegistryFriendlyByteBuf buffer) {
                String name = buffer.readUtf();
                T value = registry().getValue(ResourceLocation.parse(name));
                if (value == null) {
                    throw new IllegalArgumentException("No " + name + " in registry " + key.location());
                }
                return value;
            }
        };
    }
}
