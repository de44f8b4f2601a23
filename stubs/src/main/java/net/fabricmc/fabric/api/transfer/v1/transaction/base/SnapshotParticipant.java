// Stand-in for Fabric API's SnapshotParticipant: a storage that undoes its changes by restoring snapshots.
package net.fabricmc.fabric.api.transfer.v1.transaction.base;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public abstract class SnapshotParticipant<T> {
    /** The snapshot taken at each transaction depth, or null where none is held. */
    private final List<T> snapshots = new ArrayList<>();

    /** The state now, to go back to if the transaction aborts. Never null. */
    protected abstract T createSnapshot();

    protected abstract void readSnapshot(T snapshot);

    /** Called once the outermost transaction in which this participant changed has committed. */
    protected void onFinalCommit() {}

    /** Call before each change: takes a snapshot the first time at this transaction's level. */
    public void updateSnapshots(TransactionContext transaction) {
        int depth = transaction.nestingDepth();
        while (snapshots.size() <= depth) snapshots.add(null);
        if (snapshots.get(depth) != null) return;
        T snapshot = createSnapshot();
        if (snapshot == null) throw new IllegalStateException("createSnapshot returned null");
        // The callback is added before the snapshot is kept, so a closed transaction leaves nothing behind.
        transaction.addCloseCallback(this::onClose);
        snapshots.set(depth, snapshot);
    }

    private void onClose(TransactionContext transaction, boolean committed) {
        int depth = transaction.nestingDepth();
        T snapshot = snapshots.set(depth, null);
        if (!committed) {
            readSnapshot(snapshot);
        } else if (depth == 0) {
            transaction.addOuterCloseCallback(this::onFinalCommit);
        } else if (snapshots.get(depth - 1) == null) {
            // The parent had no snapshot: this one, from before the changes, becomes its own.
            snapshots.set(depth - 1, snapshot);
            transaction.getOpenTransaction(depth - 1).addCloseCallback(this::onClose);
        }
    }
}
