// Stand-in of Minecraft's CompoundTag for this project's code (stubs/ host; not the real class).
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/** Named values; only string values are needed here. */
public class CompoundTag {
    private final Map<String, String> strings = new HashMap<>();

    /** getString: the value, or "" when absent. */
    public String m_128461_(String key) {
        String value = strings.get(key);
        return value != null ? value : "";
    }

    /** putString */
    public void m_128359_(String key, String value) {
        strings.put(key, value);
    }
}
