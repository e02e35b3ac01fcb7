/*
 * Stops basic attacks that BasicAttackGate denies from being buffered in Epic Fight's
 * ControlEngine. One hook refuses new key reservations for a blocked slot category. The other runs
 * at the start of key handling and drops a reservation already made if the gate now blocks its
 * category. Both work on the engine's own reservation fields through the shadowed members.
 */
package com.lorrilor.epicfightparaglidercompat.mixin.actionrules;

import com.lorrilor.epicfightparaglidercompat.BasicAttackGate;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillSlot;

@Mixin(value = ControlEngine.class, remap = false)
abstract class ControlEngineAttackGateMixin {
	@Shadow(remap = false)
	private LocalPlayerPatch playerPatch;

	@Shadow(remap = false)
	private KeyMapping reservedKey;

	@Shadow(remap = false)
	private SkillSlot reservedOrHoldingSkillSlot;

	@Shadow(remap = false)
	private int reserveCounter;

	@Inject(
			method = "reserveKey(Lyesman/epicfight/skill/SkillSlot;Lnet/minecraft/client/KeyMapping;)V",
			at = @At("HEAD"),
			cancellable = true,
			remap = false
	)
	private void epgpc$doNotBufferDeniedBasicAttack(SkillSlot slot, KeyMapping key, CallbackInfo callback) {
		// Cancelling at the start means the reservation is never stored.
		if (slot != null && BasicAttackGate.shouldBlock(this.playerPatch, slot.category())) {
			callback.cancel();
		}
	}

	@Inject(method = "handleEpicFightKeyMappings", at = @At("HEAD"), remap = false)
	private void epgpc$dropAttackBufferedBeforeDepletion(CallbackInfo callback) {
		// The gate is checked again here because a reservation made while it allowed the attack
		// can still be pending after that changes.
		if (this.reservedKey != null
				&& this.reservedOrHoldingSkillSlot != null
				&& BasicAttackGate.shouldBlock(this.playerPatch, this.reservedOrHoldingSkillSlot.category())) {
			// Key, slot and counter are reset together so no part of the dropped reservation is
			// left for the engine to act on.
			this.reservedKey = null;
			this.reservedOrHoldingSkillSlot = null;
			this.reserveCounter = -1;
		}
	}
}
