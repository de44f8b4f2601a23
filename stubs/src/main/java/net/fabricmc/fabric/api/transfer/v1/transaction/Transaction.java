// Stand-in for Fabric API's Transaction: nestable, undoable units of transfer; one outermost transaction per thread at a time.
package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<Transaction> OUTER = new ThreadLocal<>();

    private final Transaction parent;
    private final int depth;
    private final List<CloseCallback> closeCallbacks = new ArrayList<>();
    /** Shared by a whole nest of transactions; run when the outermost one closes. */
    private final List<Runnable> outerCloseCallbacks;
    private Transaction child;
    private boolean open = true;

    private Transaction(Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
        this.outerCloseCallbacks = parent == null ? new ArrayList<>() : parent.outerCloseCallbacks;
    }

    public static Transaction openOuter() {
        if (OUTER.get() != null) throw new IllegalStateException("A transaction is already open on this thread");
        Transaction outer = new Transaction(null);
        OUTER.set(outer);
        return outer;
    }

    /** A transaction nested in {@code parent}, or an outermost one when it is null. */
    public static Transaction openNested(TransactionContext parent) {
        if (parent == null) return openOuter();
        Transaction outer = (Transaction) parent;
        outer.checkInnermost();
        outer.child = new Transaction(outer);
        return outer.child;
    }

    public void commit() {
        close(true);
    }

    public void abort() {
        close(false);
    }

    /** Aborts, unless already committed or aborted. */
    @Override
    public void close() {
        if (open) close(false);
    }

    private void close(boolean committed) {
        checkInnermost();
        for (int i = closeCallbacks.size() - 1; i >= 0; i--) closeCallbacks.get(i).onClose(this, committed);
        open = false;
        if (parent != null) {
            parent.child = null;
        } else {
            OUTER.remove();
            for (int i = 0; i < outerCloseCallbacks.size(); i++) outerCloseCallbacks.get(i).run();
        }
    }

    private void checkInnermost() {
        if (!open) throw new IllegalStateException("Transaction is closed");
        if (child != null) throw new IllegalStateException("A nested transaction is still open");
    }

    @Override
    public int nestingDepth() {
        return depth;
    }

    @Override
    public TransactionContext getOpenTransaction(int nestingDepth) {
        if (nestingDepth < 0 || nestingDepth > depth) throw new IndexOutOfBoundsException("No open transaction at depth " + nestingDepth);
        Transaction transaction = this;
        while (transaction.depth > nestingDepth) transaction = transaction.parent;
        return transaction;
    }

    @Override
    public void addCloseCallback(CloseCallback callback) {
        // Open is enough: a nested transaction, as it commits, hands its participants' callbacks to this one.
        if (!open) throw new IllegalStateException("Transaction is closed");
        closeCallbacks.add(callback);
    }

    @Override
    public void addOuterCloseCallback(Runnable callback) {
        if (!open) throw new IllegalStateException("Transaction is closed");
        outerCloseCallbacks.add(callback);
    }
}
