// Stand-in of Forge's event bus EventPriority for this project's code (stubs/ host; not the real class).
package net.minecraftforge.eventbus.api;

/** Listener order on a bus: HIGHEST listeners run first, LOWEST last. */
public enum EventPriority {
    HIGHEST,
    NORMAL,
    LOWEST
}
