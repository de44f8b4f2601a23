/*
 * Pairs a fluid with a unit amount and gives it two codecs: one saves the fluid by registry name
 * with an int amount, the other sends it over the network as a registry id and a var-int. of reads
 * this record from a stack's STORED_LIQUID component.
 */
package com.alririx.hydraulica.item;

import com.alririx.hydraulica.Hydraulica;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

/**
 * A stored fluid and its amount, encoded as a Fluid registry entry plus the
 * amount.
 */
public record StoredLiquid(Fluid fluid, int amount) {

    /**
     * The saved form uses the keys "fluid" and "amount", so renaming them would break reading
     * stored data.
     */
    public static final Codec<StoredLiquid> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.FLUID.byNameCodec().fieldOf("fluid").forGetter(StoredLiquid::fluid),
            Codec.INT.fieldOf("amount").forGetter(StoredLiquid::amount)).apply(i, StoredLiquid::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, StoredLiquid> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.registry(Registries.FLUID), StoredLiquid::fluid,
            ByteBufCodecs.VAR_INT, StoredLiquid::amount,
            StoredLiquid::new);

    public static StoredLiquid of(ItemStack stack) {
        // Gives null when the stack lacks the component.
        return stack.get(Hydraulica.STORED_LIQUID.get());
    }
}
