/*
 * On the client, when Epic Fight allows mods to modify its patched renderers, this fetches the
 * renderer registered for one entity type. If that renderer is a patched living-entity renderer,
 * it adds a DepletedPatchedItemInHandLayer for the vanilla PlayerItemInHandLayer. Renderers of any
 * other kind are left unchanged.
 */
package com.lorrilor.epgpctiredanimfix.client;

import net.minecraft.client.renderer.entity.layers.PlayerItemInHandLayer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.client.renderer.patched.entity.PatchedEntityRenderer;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;

@Mod.EventBusSubscriber(modid = "epgpctiredanimfix", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class DepletedHandLayerPatcher {
    private DepletedHandLayerPatcher() {
    }

    @SubscribeEvent
    public static void onPatchedRenderersModify(PatchedRenderersEvent.Modify event) {
        PatchedEntityRenderer playerRenderer = event.get(EntityType.f_20532_);
        // The pattern match also skips a missing renderer, since null fails instanceof.
        if (playerRenderer instanceof PatchedLivingEntityRenderer patchedPlayerRenderer) {
            patchedPlayerRenderer.addPatchedLayerAlways(PlayerItemInHandLayer.class, new DepletedPatchedItemInHandLayer<>());
        }
    }
}
