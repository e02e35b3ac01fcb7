// Stand-in of FML's ModLoader for this project's code (stubs/ host; not the real class).
package net.minecraftforge.fml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

/** Posts loading events (e.g. a library's registry events) on every mod's own bus. */
public class ModLoader {
    private static final ModLoader INSTANCE = new ModLoader();

    private final List<IEventBus> modBuses = new CopyOnWriteArrayList<>();

    private ModLoader() {
    }

    public static ModLoader get() {
        return INSTANCE;
    }

    /** Called by standin.Host for each constructed mod, in loading order. */
    public void addModBus(IEventBus bus) {
        modBuses.add(bus);
    }

    /** Posts the event on each mod's bus, in loading order. */
    public void postEvent(Event event) {
        for (IEventBus bus : modBuses) {
            bus.post(event);
        }
    }
}
