// Stand-in of Forge's event bus Event for this project's code (stubs/ host; not the real class).
package net.minecraftforge.eventbus.api;

/**
 * Base of every event posted on an {@link IEventBus}. An event class (or one of its superclasses)
 * marked {@link Cancelable} may be canceled; canceling any other event throws.
 */
public class Event {
    private boolean canceled;

    public Event() {
    }

    public boolean isCancelable() {
        for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
            if (type.isAnnotationPresent(Cancelable.class)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        }
        this.canceled = cancel;
    }
}
