// Stand-in of Minecraft's SynchedEntityData for this project's code (stubs/ host; not the real class).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

/** The data values of one entity, by accessor. */
public class SynchedEntityData {
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    /** define: gives the accessor its first value. */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        values.put(accessor, value);
    }

    /** get: the value, or null when never defined or set. */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        return (T) values.get(accessor);
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        values.put(accessor, value);
    }
}
