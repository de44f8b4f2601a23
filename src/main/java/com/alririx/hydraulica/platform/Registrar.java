package com.alririx.hydraulica.platform;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;

/** Platform-neutral deferred registration. */
public interface Registrar {
    /** Registers {@code factory} under {@code name} in the given registry, returning a handle. */
    <R, T extends R> Supplier<T> register(ResourceKey<? extends Registry<R>> registry, String name,
            Supplier<T> factory);

    /** A builder for Hydraulica's creative tab. */
    CreativeModeTab.Builder creativeTab();
}
