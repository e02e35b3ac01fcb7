// Stand-in of Forge's RegistryObject for this project's code (stubs/ host; not the real class).
package net.minecraftforge.registries;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** A reference to a registry entry by id, looked up when it is read. */
public final class RegistryObject<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<? super T> registry;

    private RegistryObject(ResourceLocation name, IForgeRegistry<? super T> registry) {
        this.name = name;
        this.registry = registry;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry);
    }

    /** The registered value; throws when nothing is registered under the id. */
    @SuppressWarnings("unchecked")
    public T get() {
        Object value = registry.getValue(name);
        return (T) Objects.requireNonNull(value, () -> "Registry Object not present: " + name);
    }
}
