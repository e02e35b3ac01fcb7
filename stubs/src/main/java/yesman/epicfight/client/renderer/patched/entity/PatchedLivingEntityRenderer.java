// Stand-in of Epic Fight's PatchedLivingEntityRenderer for this project's code (stubs/ host; not the real class).
package yesman.epicfight.client.renderer.patched.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.client.renderer.patched.layer.PatchedLayer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Renders a living entity through its patch by running its patched layers in order. Each patched
 * layer stands in for a vanilla layer and is kept under that vanilla layer's class.
 */
public class PatchedLivingEntityRenderer<E extends LivingEntity, T extends LivingEntityPatch<E>> extends PatchedEntityRenderer<E, T> {
    private final Map<Class<?>, PatchedLayer<E, T>> patchedLayers = new LinkedHashMap<>();

    /** Puts the layer under the vanilla layer class, replacing the layer already there. */
    public void addPatchedLayerAlways(Class<?> originalLayerClass, PatchedLayer<E, T> layer) {
        patchedLayers.put(originalLayerClass, layer);
    }

    @Override
    public List<ItemStack> render(E entity, T entitypatch, float partialTicks) {
        List<ItemStack> drawnItems = new ArrayList<>();
        for (PatchedLayer<E, T> layer : patchedLayers.values()) {
            layer.render(entitypatch, entity, partialTicks, drawnItems);
        }
        return Collections.unmodifiableList(drawnItems);
    }
}
