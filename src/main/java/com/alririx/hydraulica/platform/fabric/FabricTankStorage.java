package com.alririx.hydraulica.platform.fabric;

import com.alririx.hydraulica.blockentity.LiquidTankBlockEntity;
import com.alririx.hydraulica.physics.LiquidPhysics;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Exposes a {@link LiquidTankBlockEntity} through Fabric Transfer ({@code FluidStorage.SIDED}).
 *
 * <p>One storage is backed by exactly one tank. Every side sees the same storage. One tank unit equals
 * {@link #DROPLETS_PER_UNIT} droplets.
 *
 * <p>Transactions snapshot the whole state (fluid and amount) and write it through to the block entity at the final
 * commit, so an aborted transfer leaves no trace. Storages are registered weakly in {@link #STORAGES}, keys and
 * values alike, since each storage holds its tank; so removed block entities do not leak their storage.
 */
final class FabricTankStorage extends SnapshotParticipant<FabricTankStorage.Contents> implements SingleSlotStorage<FluidVariant> {
    private static final long DROPLETS_PER_UNIT = 10125L;
    private static final Map<LiquidTankBlockEntity, WeakReference<FabricTankStorage>> STORAGES =
        Collections.synchronizedMap(new WeakHashMap<>());

    private final LiquidTankBlockEntity tank;
    private Fluid fluid = Fluids.EMPTY;
    private int amount;
    /**
     * Whether {@link #fluid} and {@link #amount} hold an uncommitted transaction's view of the tank. While pending,
     * they are not reloaded from the block entity, whose contents only change at the final commit.
     */
    private boolean pending;

    private FabricTankStorage(LiquidTankBlockEntity tank) {
        this.tank = tank;
    }

    static FabricTankStorage of(LiquidTankBlockEntity tank) {
        // Looking up and adding under the map's lock gives each tank exactly one live storage, shared
        // by every side and every caller; the weak keys drop it once the block entity is gone. A
        // storage in a transaction is held by that transaction, so none is lost while pending.
        synchronized (STORAGES) {
            WeakReference<FabricTankStorage> ref = STORAGES.get(tank);
            FabricTankStorage storage = ref == null ? null : ref.get();
            if (storage == null) {
                storage = new FabricTankStorage(tank);
                STORAGES.put(tank, new WeakReference<>(storage));
            }
            return storage;
        }
    }

    /** Reloads the state from the block entity unless a transaction's view is pending. */
    private void sync() {
        if (!pending) {
            this.fluid = tank.getFluid();
            this.amount = tank.getAmount();
        }
    }

    @Override
    public long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        sync();

        Fluid newFluid = resource.getFluid();
        // Only liquids known to LiquidPhysics are accepted.
        if (!LiquidPhysics.isKnownLiquid(newFluid)) return 0;
        // A non-empty tank only accepts more of the liquid it already holds.
        if (amount > 0 && !fluid.isSame(newFluid)) return 0;

        // Only whole units move: 20000 droplets offered becomes 1 unit (10125 droplets), and the
        // other 9875 are refused. The free space in the tank also caps the count.
        int units = (int) Math.min(maxAmount / DROPLETS_PER_UNIT, tank.getCapacity() - amount);
        if (units <= 0) return 0;

        // The snapshot must be taken before any field changes, so that an abort can restore the
        // state from before this call.
        updateSnapshots(transaction);
        // Marks the fields as ahead of the block entity, so that a later sync in the same
        // transaction keeps them instead of reloading.
        pending = true;
        // The tank stores the canonical form from LiquidPhysics, not the fluid that was passed in.
        fluid = LiquidPhysics.canonical(newFluid);
        amount += units;
        return units * DROPLETS_PER_UNIT;
    }

    @Override
    public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        sync();

        // An empty tank, or a request for a different liquid, yields nothing.
        if (amount <= 0 || !fluid.isSame(resource.getFluid())) return 0;

        int units = (int) Math.min(maxAmount / DROPLETS_PER_UNIT, amount);
        if (units <= 0) return 0;

        updateSnapshots(transaction);
        pending = true;
        // The fluid stays set at zero amount; getResource then reports a blank resource.
        amount -= units;
        return units * DROPLETS_PER_UNIT;
    }

    @Override
    public boolean isResourceBlank() {
        sync();
        return amount <= 0;
    }

    @Override
    public FluidVariant getResource() {
        sync();
        return amount <= 0 ? FluidVariant.blank() : FluidVariant.of(fluid);
    }

    @Override
    public long getAmount() {
        sync();
        return amount * DROPLETS_PER_UNIT;
    }

    @Override
    public long getCapacity() {
        return tank.getCapacity() * DROPLETS_PER_UNIT;
    }

    @Override
    protected Contents createSnapshot() {
        // Syncs first, so that with nothing pending the snapshot reflects the block entity's
        // current contents.
        sync();
        return new Contents(fluid, amount, pending);
    }

    @Override
    protected void readSnapshot(Contents snapshot) {
        this.fluid = snapshot.fluid();
        this.amount = snapshot.amount();
        // Restoring pending as well means aborting every change clears it, and the next sync
        // reloads from the tank.
        this.pending = snapshot.pending();
    }

    @Override
    protected void onFinalCommit() {
        // A commit with no insert or extract leaves the block entity untouched.
        if (pending) {
            pending = false;
            tank.setContents(fluid, amount);
        }
    }

    /** Immutable snapshot of a tank storage's state at one point in time. */
    record Contents(Fluid fluid, int amount, boolean pending) {
    }
}
