package com.lorrilor.epgpctiredanimfix.client;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.client.renderer.patched.layer.PatchedItemInHandLayer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Epic Fight's item-in-hand layer, except that a player's held items are not drawn while
 * TiredMotionHandler says they should be hidden.
 */
public class DepletedPatchedItemInHandLayer<E extends LivingEntity, T extends LivingEntityPatch<E>> extends PatchedItemInHandLayer<E, T> {
    @Override
    public void render(T entitypatch, E entity, float partialTicks, List<ItemStack> drawnItems) {
        if (entitypatch instanceof PlayerPatch<?> playerPatch && TiredMotionHandler.shouldHideHeldItems(playerPatch)) {
            return;
        }
        super.render(entitypatch, entity, partialTicks, drawnItems);
    }
}
