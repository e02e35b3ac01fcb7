// Stand-in of Epic Fight's PatchedLayer for this project's code (stubs/ host; not the real class).
package yesman.epicfight.client.renderer.patched.layer;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** A render layer of a patched renderer. */
public abstract class PatchedLayer<E extends LivingEntity, T extends LivingEntityPatch<E>> {
    /** Draws this layer for the entity; item stacks it draws are added to drawnItems. */
    public abstract void render(T entitypatch, E entity, float partialTicks, List<ItemStack> drawnItems);
}
