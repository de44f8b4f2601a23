// Stand-in for Forge's IEventBus: listeners by event type, called in the order added.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Adds a listener for the event type of its parameter and that type's subclasses. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Adds the static {@link SubscribeEvent} methods of a class, each for the type of its one parameter. */
    void register(Object target);

    /** Calls the listeners of the event until one cancels it; true if it was cancelled. */
    boolean post(Event event);
}
