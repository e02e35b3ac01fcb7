/*
 * Changes ClientSkillGate.onSkillConsume in two ways. An injection at its start zeroes and skips
 * guard or parry consumption when that stamina is to be charged only on a successful block and no
 * incoming attack is being handled. A redirect replaces its Paraglider affordability check so that
 * dodge skills follow the dodge cost and final-dodge overdraft settings.
 */
package com.lorrilor.epicfightparaglidercompat.mixin.actionrules;

import com.lorrilor.epicfightparaglidercompat.ActionRulesAccess;
import com.lorrilor.epicfightparaglidercompat.ClientSkillGate;
import com.lorrilor.epicfightparaglidercompat.CompatTuning;
import com.lorrilor.epicfightparaglidercompat.GuardHitContext;
import com.lorrilor.epicfightparaglidercompat.StaminaActionRules;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import tictim.paraglider.api.stamina.Stamina;

import yesman.epicfight.world.entity.eventlistener.SkillConsumeEvent;

@Mixin(value = ClientSkillGate.class, remap = false)
abstract class ClientSkillGateActionRulesMixin {
	@Inject(method = "onSkillConsume", at = @At("HEAD"), cancellable = true, remap = false)
	private static void epgpc$skipGuardActivationConsume(SkillConsumeEvent event, CallbackInfo callback) {
		ResourceLocation id = event.getSkill() == null ? null : event.getSkill().getRegistryName();

		if (CompatTuning.consumeGuardStaminaOnlyOnSuccessfulBlock()
				&& !GuardHitContext.isHandlingIncomingAttack()
				&& id != null
				&& CompatTuning.isGuardParrySkill(id)) {
			// The amount is zeroed as well as the method skipped, so code reading the event
			// afterwards sees no cost.
			event.setAmount(0.0F);
			callback.cancel();
		}
	}

	/**
	 * The trailing SkillConsumeEvent parameter receives onSkillConsume's own argument, so the
	 * handler can tell which skill is being checked.
	 */
	@Redirect(
			method = "onSkillConsume",
			at = @At(
					value = "INVOKE",
					target = "Lcom/lorrilor/epicfightparaglidercompat/EpicFightParagliderCompatMod;canAffordParagliderStamina(Lnet/minecraft/world/entity/player/Player;I)Z"
			),
			remap = false
	)
	private static boolean epgpc$allowPositiveStaminaDodge(Player player, int cost, SkillConsumeEvent event) {
		if (CompatTuning.isDodgeSkill(event.getSkill())) {
			int amount = CompatTuning.resolvedDodgeSkillCost(event.getSkill(), cost);
			Stamina stamina = player == null ? null : Stamina.get(player);
			// A depleted bar always denies a dodge, even when overdraft is allowed.
			if (stamina != null && stamina.isDepleted()) {
				return false;
			}
			if (CompatTuning.allowFinalDodgeStaminaOverdraft()) {
				// With overdraft on, the decision comes from current stamina alone and the
				// resolved cost is not used. A player with no stamina object is allowed.
				return stamina == null || StaminaActionRules.canBeginFinalDodge(stamina.stamina(), stamina.isDepleted());
			}
			return ActionRulesAccess.canAffordParagliderStamina(player, amount);
		}
		// Non-dodge skills keep the original check and cost.
		return ActionRulesAccess.canAffordParagliderStamina(player, cost);
	}
}
