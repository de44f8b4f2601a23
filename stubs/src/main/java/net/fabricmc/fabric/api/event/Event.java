// Stand-in for Fabric API's Event: listeners, and an invoker that calls them all.
package net.fabricmc.fabric.api.event;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.Function;

public final class Event<T> {
    private final Function<T[], T> invokerFactory;
    private T[] listeners;
    private volatile T invoker;

    Event(T[] noListeners, Function<T[], T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        this.listeners = noListeners;
        this.invoker = invokerFactory.apply(noListeners);
    }

    /** Calls every listener registered so far, as the event's factory combines them. */
    public T invoker() {
        return invoker;
    }

    public synchronized void register(T listener) {
        Objects.requireNonNull(listener, "listener");
        // A fresh array each time: an invoker already handed out keeps the listeners it was made with.
        listeners = Arrays.copyOf(listeners, listeners.length + 1);
        listeners[listeners.length - 1] = listener;
        invoker = invokerFactory.apply(listeners);
    }
}
