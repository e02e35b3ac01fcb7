// Stand-in of FML's ModList for this project's code (stubs/ host; not the real class).
package net.minecraftforge.fml;

import java.util.Collection;
import java.util.Set;

/** The installed mods: those standin.Host found, plus the stand-in mods a run says are installed. */
public class ModList {
    private static volatile ModList instance = new ModList(Set.of());

    private final Set<String> modIds;

    private ModList(Set<String> modIds) {
        this.modIds = modIds;
    }

    public static ModList get() {
        return instance;
    }

    /** Called by standin.Host. */
    public static void setLoadedMods(Collection<String> modIds) {
        instance = new ModList(Set.copyOf(modIds));
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}
