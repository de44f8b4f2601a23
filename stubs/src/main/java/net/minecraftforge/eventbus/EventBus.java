// Stand-in for Forge's EventBus: the IEventBus the loader creates for the game and for each mod.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> handler) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArguments(Consumer.class, listener.getClass())[0];
        if (!Event.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Cannot tell the event type of listener " + listener);
        }
        listeners.add(new Listener(type, (Consumer<Event>) listener));
    }

    @Override
    public void register(Object target) {
        // The target must be a Class, so only static methods register; Forge also takes an
        // instance and registers its non-static methods.
        for (Method method : ((Class<?>) target).getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)) continue;
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1
                || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must be static with one event parameter");
            }
            listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in the order added, with no priorities or receiveCanceled as in Forge.
        for (Listener listener : List.copyOf(listeners)) {
            if (event.isCanceled()) break;
            if (listener.type().isInstance(event)) listener.handler().accept(event);
        }
        return event.isCanceled();
    }
}
