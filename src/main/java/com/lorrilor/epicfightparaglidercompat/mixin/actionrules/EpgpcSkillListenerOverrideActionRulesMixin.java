/*
 * Changes EpgpcSkillListenerOverride's handling of skill cast and skill consume events. Injections
 * at the start of each method cancel dodges while the dodge lock is set and skip guard or parry
 * charging until an incoming attack is being handled. Redirects replace its permissive and strict
 * Paraglider stamina calls. Dodge skills go through ActionStaminaRulesBridge with the resolved
 * dodge cost. Other skills go through the bridge's permissive or strict consume with the amount
 * unchanged.
 */
package com.lorrilor.epicfightparaglidercompat.mixin.actionrules;

import com.lorrilor.epgpctiredanimfix.server.ActionStaminaRulesBridge;
import com.lorrilor.epgpctiredanimfix.server.EpgpcSkillListenerOverride;
import com.lorrilor.epicfightparaglidercompat.CompatTuning;
import com.lorrilor.epicfightparaglidercompat.GuardHitContext;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;
import yesman.epicfight.world.entity.eventlistener.SkillConsumeEvent;

@Mixin(value = EpgpcSkillListenerOverride.class, remap = false)
abstract class EpgpcSkillListenerOverrideActionRulesMixin {
	@Inject(method = "onSkillCast", at = @At("HEAD"), cancellable = true, remap = false)
	private static void epgpc$skipGuardStanceCharge(SkillCastEvent event, CallbackInfo callback) {
		var skill = event.getSkillContainer() == null ? null : event.getSkillContainer().getSkill();
		ResourceLocation id = epgpc$skillId(skill);

		// Checked before the guard rule. The event is marked cancelled for its other listeners,
		// and the rest of onSkillCast is skipped.
		if (CompatTuning.isDodgeSkill(skill)
				&& ActionStaminaRulesBridge.isDodgeLocked(event.getPlayerPatch())) {
			event.setCanceled(true);
			callback.cancel();
			return;
		}

		if (CompatTuning.consumeGuardStaminaOnlyOnSuccessfulBlock()
				&& id != null
				&& CompatTuning.isGuardParrySkill(id)) {
			// Clearing the pending guard cast and skipping the method means nothing is charged at
			// cast time. The charge is left to onSkillConsume while an incoming attack is handled.
			ActionStaminaRulesBridge.clearPendingGuardCast(event.getPlayerPatch());
			callback.cancel();
		}
	}

	@Inject(method = "onSkillConsume", at = @At("HEAD"), cancellable = true, remap = false)
	private static void epgpc$skipGuardActivationConsume(SkillConsumeEvent event, CallbackInfo callback) {
		ResourceLocation id = epgpc$skillId(event.getSkill());

		// Same rule as the client gate. During an incoming attack the consume runs normally, so
		// guard stamina is spent only then.
		if (CompatTuning.consumeGuardStaminaOnlyOnSuccessfulBlock()
				&& !GuardHitContext.isHandlingIncomingAttack()
				&& id != null
				&& CompatTuning.isGuardParrySkill(id)) {
			event.setAmount(0.0F);
			callback.cancel();
		}
	}

	/**
	 * The replaced call returns nothing, so a denied dodge is reported by cancelling the event
	 * rather than through a return value.
	 */
	@Redirect(
			method = "onSkillCast",
			at = @At(
					value = "INVOKE",
					target = "Lcom/lorrilor/epgpctiredanimfix/server/EpgpcReflection;consumeParagliderStaminaPermissive(Lnet/minecraft/server/level/ServerPlayer;I)V"
			),
			remap = false
	)
	private static void epgpc$gateCastDodge(ServerPlayer player, int amount, SkillCastEvent event) {
		var skill = event.getSkillContainer() == null ? null : event.getSkillContainer().getSkill();
		if (CompatTuning.isDodgeSkill(skill)) {
			ActionStaminaRulesBridge.cancelIfDodgeDenied(
					event,
					player,
					CompatTuning.resolvedDodgeSkillCost(skill, amount)
			);
		} else {
			ActionStaminaRulesBridge.consumePermissive(player, amount);
		}
	}

	@Redirect(
			method = "onSkillCast",
			at = @At(
					value = "INVOKE",
					target = "Lcom/lorrilor/epgpctiredanimfix/server/EpgpcReflection;consumeParagliderStamina(Lnet/minecraft/server/level/ServerPlayer;I)Z"
			),
			remap = false
	)
	private static boolean epgpc$gateStrictCastDodge(ServerPlayer player, int amount, SkillCastEvent event) {
		var skill = event.getSkillContainer() == null ? null : event.getSkillContainer().getSkill();
		// The boolean returned here goes back to onSkillCast in place of the original strict
		// consume result.
		return CompatTuning.isDodgeSkill(skill)
				? ActionStaminaRulesBridge.consumeDodge(player, CompatTuning.resolvedDodgeSkillCost(skill, amount))
				: ActionStaminaRulesBridge.consumeStrict(player, amount);
	}

	@Redirect(
			method = "onSkillConsume",
			at = @At(
					value = "INVOKE",
					target = "Lcom/lorrilor/epgpctiredanimfix/server/EpgpcReflection;consumeParagliderStaminaPermissive(Lnet/minecraft/server/level/ServerPlayer;I)V"
			),
			remap = false
	)
	private static void epgpc$gateConsumeDodge(ServerPlayer player, int amount, SkillConsumeEvent event) {
		// Mirrors the cast redirect above, but the event that may be cancelled is the consume
		// event.
		if (CompatTuning.isDodgeSkill(event.getSkill())) {
			ActionStaminaRulesBridge.cancelIfDodgeDenied(
					event,
					player,
					CompatTuning.resolvedDodgeSkillCost(event.getSkill(), amount)
			);
		} else {
			ActionStaminaRulesBridge.consumePermissive(player, amount);
		}
	}

	@Redirect(
			method = "onSkillConsume",
			at = @At(
					value = "INVOKE",
					target = "Lcom/lorrilor/epgpctiredanimfix/server/EpgpcReflection;consumeParagliderStamina(Lnet/minecraft/server/level/ServerPlayer;I)Z"
			),
			remap = false
	)
	private static boolean epgpc$gateStrictConsumeDodge(ServerPlayer player, int amount, SkillConsumeEvent event) {
		// Strict counterpart for onSkillConsume; dodges again use the resolved dodge cost instead
		// of the incoming amount.
		return CompatTuning.isDodgeSkill(event.getSkill())
				? ActionStaminaRulesBridge.consumeDodge(player, CompatTuning.resolvedDodgeSkillCost(event.getSkill(), amount))
				: ActionStaminaRulesBridge.consumeStrict(player, amount);
	}

	@Unique
	private static ResourceLocation epgpc$skillId(Skill skill) {
		// Returns null when there is no skill, which every caller treats as not a guard or parry
		// skill.
		return skill == null ? null : skill.getRegistryName();
	}
}
