// Stand-in of Epic Fight's AnimationManager for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.animation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoader;

import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * The animation registry. It is filled once, the first time it is needed (when a patch builds its
 * animator or a run looks an animation up), by posting {@link AnimationRegistryEvent} on every
 * mod's bus; each mod registers its animations there through a builder.
 */
public class AnimationManager {
    private static final AnimationManager INSTANCE = new AnimationManager();

    private final Map<ResourceLocation, AnimationAccessor<? extends StaticAnimation>> animations = new LinkedHashMap<>();
    private boolean loaded;
    private boolean loading;

    public static AnimationManager getInstance() {
        return INSTANCE;
    }

    /** Posts the registry event on every mod bus, once; a failed load keeps nothing it registered. */
    public synchronized void loadAnimations() {
        if (loaded || loading) {
            return;
        }
        loading = true;
        try {
            ModLoader.get().postEvent(new AnimationRegistryEvent(this));
            loaded = true;
        } finally {
            loading = false;
            if (!loaded) {
                animations.clear();
            }
        }
    }

    /** The registered animation with this id, or null. */
    public synchronized AnimationAccessor<? extends StaticAnimation> byKey(ResourceLocation id) {
        loadAnimations();
        return animations.get(id);
    }

    private synchronized void register(AnimationAccessor<? extends StaticAnimation> accessor) {
        if (animations.putIfAbsent(accessor.registryName(), accessor) != null) {
            throw new IllegalStateException("Duplicate animation " + accessor.registryName());
        }
    }

    /**
     * The handle of one animation: its registry name and the animation, made by its factory the
     * first time it is read.
     */
    public static class AnimationAccessor<A extends StaticAnimation> implements Supplier<A> {
        private final ResourceLocation registryName;
        private final Function<AnimationAccessor<A>, A> factory;
        private A animation;

        public AnimationAccessor(ResourceLocation registryName, Function<AnimationAccessor<A>, A> factory) {
            this.registryName = registryName;
            this.factory = factory;
        }

        public ResourceLocation registryName() {
            return registryName;
        }

        @Override
        public synchronized A get() {
            if (animation == null) {
                animation = factory.apply(this);
            }
            return animation;
        }

        @Override
        public String toString() {
            return "AnimationAccessor[" + registryName + "]";
        }
    }

    /** Posted on every mod bus while the registry is filled. */
    public static class AnimationRegistryEvent extends Event {
        private final AnimationManager manager;

        public AnimationRegistryEvent(AnimationManager manager) {
            this.manager = manager;
        }

        /** Runs the task with a builder that registers animations under the mod's namespace. */
        public void newBuilder(String modid, Consumer<AnimationBuilder> task) {
            task.accept(new AnimationBuilder(manager, modid));
        }
    }

    /** Registers animations under one namespace. */
    public static class AnimationBuilder {
        private final AnimationManager manager;
        private final String namespace;

        private AnimationBuilder(AnimationManager manager, String namespace) {
            this.manager = manager;
            this.namespace = namespace;
        }

        /**
         * Registers an animation at namespace:path and returns its accessor. Its clip is read from
         * assets/namespace/animmodels/animations/path.json on the class path, as the game reads it.
         */
        public <A extends StaticAnimation> AnimationAccessor<A> nextAccessor(String path, Function<AnimationAccessor<A>, A> factory) {
            AnimationAccessor<A> accessor = new AnimationAccessor<>(new ResourceLocation(namespace, path), factory);
            String clip = "assets/" + namespace + "/animmodels/animations/" + path + ".json";
            try (InputStream in = AnimationManager.class.getClassLoader().getResourceAsStream(clip)) {
                if (in == null) {
                    throw new IllegalStateException("Missing animation clip " + clip);
                }
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("Unreadable animation clip " + clip, e);
            }
            manager.register(accessor);
            accessor.get();
            return accessor;
        }
    }
}
