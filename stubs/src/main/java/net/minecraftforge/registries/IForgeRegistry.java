// Stand-in of Forge's IForgeRegistry for this project's code (stubs/ host; not the real class).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

/** A registry of values by id. */
public interface IForgeRegistry<V> {
    /** Adds a value under an id; an id or a value may be registered only once. */
    void register(ResourceLocation key, V value);

    /** The value registered under the id, or null. */
    V getValue(ResourceLocation key);

    /** The id under which the value was registered, or null. */
    ResourceLocation getKey(V value);
}
