// Stand-in for Fabric API's Storage: something resources can be moved into and out of, within a transaction.
package net.fabricmc.fabric.api.transfer.v1.storage;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public interface Storage<T> {
    /** Moves up to {@code maxAmount} in; returns how much was moved. Undone if the transaction aborts. */
    long insert(T resource, long maxAmount, TransactionContext transaction);

    /** Moves up to {@code maxAmount} out; returns how much was moved. Undone if the transaction aborts. */
    long extract(T resource, long maxAmount, TransactionContext transaction);
}
