// Stand-in of Forge's MinecraftForge for this project's code (stubs/ host; not the real class).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/** Holds the game-wide event bus (the FORGE bus). */
public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = new EventBus();
}
