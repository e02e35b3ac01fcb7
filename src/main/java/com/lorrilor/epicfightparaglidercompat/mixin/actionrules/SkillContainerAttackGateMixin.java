/*
 * Refuses a basic attack before it casts by checking BasicAttackGate at the head of
 * SkillContainer.canUse, using the executor and the contained skill's category.
 */
package com.lorrilor.epicfightparaglidercompat.mixin.actionrules;

import com.lorrilor.epicfightparaglidercompat.BasicAttackGate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;

@Mixin(value = SkillContainer.class, remap = false)
abstract class SkillContainerAttackGateMixin {
    @Inject(method = "canUse(Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;Lyesman/epicfight/world/entity/eventlistener/SkillCastEvent;)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void epgpc$rejectEmptyBasicAttackBeforeCast(
            PlayerPatch<?> executor,
            SkillCastEvent event,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // The cast through Object lets the mixin call the target class's own getSkill. A null
        // skill leaves canUse to its original body.
        Skill skill = ((SkillContainer) (Object) this).getSkill();
        if (skill != null && BasicAttackGate.shouldBlock(executor, skill.getCategory())) {
            // The event is marked not executable and canceled, and canUse returns false without
            // running its body, so callers reading either the event or the return value see the
            // refusal.
            event.setSkillExecutable(false);
            event.setCanceled(true);
            cir.setReturnValue(false);
        }
    }
}
