// Stand-in of Epic Fight's PatchedRenderersEvent for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.client.forgeevent;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.client.renderer.patched.entity.PatchedEntityRenderer;

/** Posted on every mod bus while Epic Fight sets up its patched entity renderers. */
public abstract class PatchedRenderersEvent extends Event {
    /** Lets mods change the patched renderers that were made. */
    public static class Modify extends PatchedRenderersEvent {
        private final Map<EntityType<?>, PatchedEntityRenderer<?, ?>> renderers;

        public Modify(Map<EntityType<?>, PatchedEntityRenderer<?, ?>> renderers) {
            this.renderers = renderers;
        }

        /** The patched renderer of the entity type, or null. */
        @SuppressWarnings("rawtypes")
        public PatchedEntityRenderer get(EntityType<?> entityType) {
            return renderers.get(entityType);
        }
    }
}
