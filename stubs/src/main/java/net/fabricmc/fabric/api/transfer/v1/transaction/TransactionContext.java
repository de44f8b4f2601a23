// Stand-in for Fabric API's TransactionContext: an open transaction, as storages see it.
package net.fabricmc.fabric.api.transfer.v1.transaction;

public interface TransactionContext {
    /** 0 for the outermost transaction, one more for each nested level. */
    int nestingDepth();

    /** This transaction or one of its open parents, by depth. */
    TransactionContext getOpenTransaction(int nestingDepth);

    /** Called when this transaction commits or aborts, in reverse order of registration. */
    void addCloseCallback(CloseCallback callback);

    /** Called once the outermost transaction has closed, whether it committed or not. */
    void addOuterCloseCallback(Runnable callback);

    @FunctionalInterface
    interface CloseCallback {
        void onClose(TransactionContext transaction, boolean committed);
    }
}
