/*
 * Changes the stamina rules in EpicFightParagliderCompatMod by injecting at the head of three of
 * its methods and redirecting its consumeParagliderStamina calls. shouldBlockNightfallEmptyAttack
 * is answered from tuning and Paraglider stamina. onSkillCast stops early for locked dodges and
 * for guard or parry skills. onSkillConsume charges nothing for guard skills unless
 * GuardHitContext reports an incoming-attack dispatch. The two redirects send dodge skills to
 * ActionStaminaRulesBridge.consumeDodge at a resolved cost and every other skill to the original
 * method through the invoker, so they only take effect when the head injections let the handler
 * body run.
 */
package com.lorrilor.epicfightparaglidercompat.mixin.actionrules;

import com.lorrilor.epgpctiredanimfix.server.ActionStaminaRulesBridge;
import com.lorrilor.epicfightparaglidercompat.ActionRulesAccess;
import com.lorrilor.epicfightparaglidercompat.CompatTuning;
import com.lorrilor.epicfightparaglidercompat.EpicFightParagliderCompatMod;
import com.lorrilor.epicfightparaglidercompat.GuardHitContext;
import com.lorrilor.epicfightparaglidercompat.StaminaActionRules;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import tictim.paraglider.api.stamina.Stamina;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;
import yesman.epicfight.world.entity.eventlistener.SkillConsumeEvent;

@Mixin(value = EpicFightParagliderCompatMod.class, remap = false)
abstract class EpicFightParagliderCompatModActionRulesMixin {
    @Inject(method = "shouldBlockNightfallEmptyAttack", at = @At("HEAD"), cancellable = true, remap = false)
    private static void epgpc$blockEveryBasicAttackAtEmpty(
            Player player,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // With the tuning flag off, the answer is fixed at false and the original body is skipped,
        // so no basic attack is blocked for empty stamina.
        if (!CompatTuning.blockBasicAttacksWhenStaminaEmpty()) {
            cir.setReturnValue(false);
            return;
        }

        // Returning without setting a value lets the original method decide. This covers a
        // disabled redirect, a null player, a failing m_6084_ check, and m_21223_ at or below
        // zero.
        if (!ActionRulesAccess.isParagliderRedirectEnabled()
                || player == null
                || !player.m_6084_()
                || player.m_21223_() <= 0.0F) {
            return;
        }

        Stamina stamina = Stamina.get(player);
        // A null stamina also leaves the decision to the original method.
        if (stamina != null) {
            cir.setReturnValue(StaminaActionRules.isEmpty(stamina.stamina()));
        }
    }

    @Inject(method = "onSkillCast", at = @At("HEAD"), cancellable = true, remap = false)
    private void epgpc$skipGuardStanceCharge(SkillCastEvent event, CallbackInfo ci) {
        Skill skill = event.getSkillContainer() == null ? null : event.getSkillContainer().getSkill();
        ResourceLocation skillId = skill == null ? null : skill.getRegistryName();
        // Cancelling both the event and the handler stops the cast and skips the handler's stamina
        // charge.
        if (CompatTuning.isDodgeSkill(skill) && ActionStaminaRulesBridge.isDodgeLocked(event.getPlayerPatch())) {
            event.setCanceled(true);
            ci.cancel();
            return;
        }
        // Only the handler body is skipped here, not the event, so a guard or parry skill still
        // casts but its stance activation costs nothing.
        if (CompatTuning.consumeGuardStaminaOnlyOnSuccessfulBlock()
                && skillId != null
                && CompatTuning.isGuardParrySkill(skillId)) {
            ActionStaminaRulesBridge.clearPendingGuardCast(event.getPlayerPatch());
            ci.cancel();
        }
    }

    @Inject(method = "onSkillConsume", at = @At("HEAD"), cancellable = true, remap = false)
    private void epgpc$skipGuardActivationConsume(SkillConsumeEvent event, CallbackInfo ci) {
        ResourceLocation skillId = event.getSkill() == null ? null : event.getSkill().getRegistryName();
        // Inside an incoming-attack dispatch, the original handler runs and charges the block.
        // Outside one, the amount is zeroed and the handler is skipped.
        if (CompatTuning.consumeGuardStaminaOnlyOnSuccessfulBlock()
                && !GuardHitContext.isHandlingIncomingAttack()
                && skillId != null
                && CompatTuning.isGuardParrySkill(skillId)) {
            event.setAmount(0.0F);
            ci.cancel();
        }
    }

    @Redirect(
            method = "onSkillCast",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/lorrilor/epicfightparaglidercompat/EpicFightParagliderCompatMod;consumeParagliderStamina(Lnet/minecraft/server/level/ServerPlayer;I)Z"
            ),
            remap = false
    )
    private boolean epgpc$consumeCastDodgeWithOverdraft(
            ServerPlayer player,
            int cost,
            SkillCastEvent event
    ) {
        Skill skill = event.getSkillContainer() == null ? null : event.getSkillContainer().getSkill();
        return epgpc$consumeAction(player, cost, skill);
    }

    @Redirect(
            method = "onSkillConsume",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/lorrilor/epicfightparaglidercompat/EpicFightParagliderCompatMod;consumeParagliderStamina(Lnet/minecraft/server/level/ServerPlayer;I)Z"
            ),
            remap = false
    )
    private boolean epgpc$consumeFallbackDodgeWithOverdraft(
            ServerPlayer player,
            int cost,
            SkillConsumeEvent event
    ) {
        return epgpc$consumeAction(player, cost, event.getSkill());
    }

    /**
     * Dodge skills are charged through the bridge at the cost CompatTuning.resolvedDodgeSkillCost
     * derives from the configured one. Every other skill keeps the original
     * consumeParagliderStamina with the configured cost unchanged.
     */
    @Unique
    private static boolean epgpc$consumeAction(final ServerPlayer player, final int configuredCost, final Skill skill) {
        if (CompatTuning.isDodgeSkill(skill)) {
            return ActionStaminaRulesBridge.consumeDodge(
                    player,
                    CompatTuning.resolvedDodgeSkillCost(skill, configuredCost)
            );
        }
        return EpicFightParagliderCompatModInvoker.epgpc$consumeParagliderStamina(player, configuredCost);
    }
}
