/*
 * When Epic Fight builds an animator, this binds the tired idle and walk motions to the looping
 * idle and walking clips, but only for player patches. The accessors come from TiredAnimations, so
 * registration must already have happened; the opening clip is not bound here.
 */
package com.lorrilor.epgpctiredanimfix.animations;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.forgeevent.InitAnimatorEvent;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mod.EventBusSubscriber(modid = "epgpctiredanimfix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TiredAnimatorBindings {
    private TiredAnimatorBindings() {
    }

    @SubscribeEvent
    public static void onInitAnimator(InitAnimatorEvent event) {
        if (!(event.getEntityPatch() instanceof PlayerPatch)) {
            return;
        }

        event.getAnimator().addLivingAnimation(TiredMotions.TIRED_IDLE, TiredAnimations.TIRED_LOOPING_BIPED_ANIMATION);
        event.getAnimator().addLivingAnimation(TiredMotions.TIRED_WALK, TiredAnimations.WALKING_TIRED_BIPED_ANIMATION);
    }
}
