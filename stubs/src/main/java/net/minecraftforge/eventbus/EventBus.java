// Stand-in of Forge's event bus implementation for this project's code (stubs/ host; not the real class).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Dispatches by event type (a listener of a supertype also receives subtypes), from HIGHEST to
 * LOWEST priority and in order of registration within one priority. Once an event is canceled,
 * the remaining listeners do not run.
 */
public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private long nextOrder;

    public EventBus() {
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        List<Method> methods = new ArrayList<>();
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == statics) {
                    methods.add(method);
                }
            }
            if (statics) {
                break;
            }
        }
        methods.sort(Comparator.comparing(Method::getName));
        boolean any = false;
        for (Method method : methods) {
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take exactly one Event");
            }
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            method.setAccessible(true);
            Object instance = statics ? null : target;
            add(parameters[0], annotation.priority(), event -> invoke(method, instance, event));
            any = true;
        }
        if (!any) {
            throw new IllegalArgumentException(type.getName() + " has no " + (statics ? "static" : "instance") + " @SubscribeEvent methods");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> eventType = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (eventType == null || eventType == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(eventType)) {
            throw new IllegalStateException("Cannot find the event type of listener " + consumer);
        }
        add(eventType, EventPriority.NORMAL, event -> ((Consumer<Event>) consumer).accept(event));
    }

    private synchronized void add(Class<?> eventType, EventPriority priority, Consumer<Event> call) {
        listeners.add(new Listener(eventType, priority, call, nextOrder++));
        listeners.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (!listener.eventType().isInstance(event)) {
                continue;
            }
            // In this stub, a canceled event is skipped by every remaining listener, unlike
            // Forge's bus, which still calls listeners subscribed with receiveCanceled set to
            // true, an option this stub does not have.
            if (event.isCanceled()) {
                continue;
            }
            listener.call().accept(event);
        }
        return event.isCanceled();
    }

    private static void invoke(Method method, Object instance, Event event) {
        try {
            method.invoke(instance, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private record Listener(Class<?> eventType, EventPriority priority, Consumer<Event> call, long order) {
    }
}
