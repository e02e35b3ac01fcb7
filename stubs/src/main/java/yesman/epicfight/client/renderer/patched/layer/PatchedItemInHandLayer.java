// Stand-in of Epic Fight's PatchedItemInHandLayer for this project's code (stubs/ host; not the real class).
package yesman.epicfight.client.renderer.patched.layer;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Draws the items held in the main hand, then the off hand (empty hands draw nothing). */
public class PatchedItemInHandLayer<E extends LivingEntity, T extends LivingEntityPatch<E>> extends PatchedLayer<E, T> {
    @Override
    public void render(T entitypatch, E entity, float partialTicks, List<ItemStack> drawnItems) {
        drawItem(entity.m_21205_(), drawnItems);
        drawItem(entity.m_21206_(), drawnItems);
    }

    protected void drawItem(ItemStack stack, List<ItemStack> drawnItems) {
        if (stack != null && !stack.m_41619_()) {
            drawnItems.add(stack);
        }
    }
}
