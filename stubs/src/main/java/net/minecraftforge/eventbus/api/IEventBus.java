// Stand-in of Forge's event bus IEventBus for this project's code (stubs/ host; not the real class).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** An event bus: listeners are added, events are posted to the listeners of their type. */
public interface IEventBus {
    /**
     * A Class registers its static {@link SubscribeEvent} methods; any other object registers its
     * instance {@link SubscribeEvent} methods.
     */
    void register(Object target);

    /** The event type is the lambda's or method reference's type argument. */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** Runs the listeners of the event's type (and supertypes); returns whether it was canceled. */
    boolean post(Event event);
}
