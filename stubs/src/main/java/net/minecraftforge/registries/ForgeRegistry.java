// Stand-in of Forge's ForgeRegistry for this project's code (stubs/ host; not the real class).
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A registry backed by two maps (id to value, and value identity to id). */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    public ForgeRegistry() {
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (values.containsKey(key)) {
            throw new IllegalArgumentException("Duplicate registration " + key);
        }
        if (keys.containsKey(value)) {
            throw new IllegalArgumentException("Value already registered as " + keys.get(value) + ": " + value);
        }
        values.put(key, value);
        keys.put(value, key);
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        return values.get(key);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return keys.get(value);
    }
}
