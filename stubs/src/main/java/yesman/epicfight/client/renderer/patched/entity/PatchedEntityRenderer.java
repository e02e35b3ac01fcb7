// Stand-in of Epic Fight's PatchedEntityRenderer for this project's code (stubs/ host; not the real class).
package yesman.epicfight.client.renderer.patched.entity;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Renders an entity through its Epic Fight patch. */
public abstract class PatchedEntityRenderer<E extends LivingEntity, T extends LivingEntityPatch<E>> {
    /** Renders the entity; returns the item stacks drawn, in order. */
    public abstract List<ItemStack> render(E entity, T entitypatch, float partialTicks);
}
