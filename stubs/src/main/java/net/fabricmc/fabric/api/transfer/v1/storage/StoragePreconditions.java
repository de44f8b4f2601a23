// Stand-in for Fabric API's StoragePreconditions: argument checks at the start of insert and extract.
package net.fabricmc.fabric.api.transfer.v1.storage;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;

public final class StoragePreconditions {
    private StoragePreconditions() {}

    public static void notBlankNotNegative(FluidVariant variant, long amount) {
        if (variant.isBlank()) throw new IllegalArgumentException("Resource may not be blank");
        if (amount < 0) throw new IllegalArgumentException("Amount may not be negative, but was " + amount);
    }
}
