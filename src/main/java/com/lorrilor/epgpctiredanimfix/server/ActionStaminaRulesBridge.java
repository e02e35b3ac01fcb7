/*
 * Decides on the server whether a dodge may go ahead and charges its cost to Paraglider stamina. A
 * depleted pool refuses the dodge. With the final-dodge overdraft enabled, a dodge costing more
 * than what is left may still pass once; the balance then comes from StaminaActionRules and
 * depletion is flagged. Each time this class flags depletion, it marks Paraglider movement changed
 * and then calls the Epic Fight mirror sync. The other methods forward to EpgpcReflection.
 */
package com.lorrilor.epgpctiredanimfix.server;

import com.lorrilor.epicfightparaglidercompat.CompatTuning;
import com.lorrilor.epicfightparaglidercompat.StaminaActionRules;
import com.lorrilor.epicfightparaglidercompat.mixin.actionrules.EpicFightParagliderCompatModInvoker;

import net.minecraft.server.level.ServerPlayer;

import tictim.paraglider.api.movement.Movement;
import tictim.paraglider.api.stamina.Stamina;
import tictim.paraglider.impl.movement.ServerPlayerMovement;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.eventlistener.DetachablePlayerEvent;

/**
 * Server-side dodge-stamina bridge.
 *
 * <p>Dodge cost is consumed from Paraglider's stamina, and Epic Fight's
 * stamina mirror is synced whenever the depletion state is changed here.
 */
public final class ActionStaminaRulesBridge {
    private ActionStaminaRulesBridge() {
    }

    /**
     * Returns true when the dodge is charged or costs nothing. Returns false when stamina is
     * depleted, the charge fails, or the overdraft leaves the balance unchanged.
     */
    public static boolean consumeDodge(ServerPlayer serverPlayer, int staminaCost) {
        Stamina paraStamina = serverPlayer == null ? null : Stamina.get(serverPlayer);
        if (paraStamina != null && paraStamina.isDepleted()) {
            return false;
        }

        // Without the overdraft setting, or with no Paraglider stamina to read, the result is
        // whatever the strict consume returns.
        if (!CompatTuning.allowFinalDodgeStaminaOverdraft()) {
            return EpgpcReflection.consumeParagliderStamina(serverPlayer, staminaCost);
        }
        if (paraStamina == null) {
            return EpgpcReflection.consumeParagliderStamina(serverPlayer, staminaCost);
        }

        // This snapshot is compared after the permissive consume to tell whether anything was
        // charged.
        int currentStamina = paraStamina.stamina();
        if (!StaminaActionRules.canBeginFinalDodge(currentStamina, paraStamina.isDepleted())) {
            return false;
        }

        int paragliderCost = EpicFightParagliderCompatModInvoker.epgpc$translateConfiguredParagliderAmount(serverPlayer, staminaCost);
        // A translated cost of zero or less makes the dodge free: it succeeds with nothing
        // consumed.
        if (paragliderCost <= 0) {
            return true;
        }
        // With enough stamina for the full translated cost, the strict consume runs, and depletion
        // is flagged only if that emptied the pool.
        if (currentStamina >= paragliderCost) {
            boolean consumed = EpgpcReflection.consumeParagliderStamina(serverPlayer, staminaCost);
            if (consumed) {
                markDepletedIfEmpty(serverPlayer, paraStamina);
            }
            return consumed;
        }

        // Not enough stamina for the full cost: allow a final overdrafted dodge
        // and mark stamina depleted.
        EpgpcReflection.consumeParagliderStaminaPermissive(serverPlayer, staminaCost);
        // An unchanged balance means the permissive consume charged nothing, so the dodge is
        // refused and no depletion is set.
        if (paraStamina.stamina() == currentStamina) {
            return false;
        }
        paraStamina.setStamina(StaminaActionRules.balanceAfterFullCost(currentStamina, paragliderCost));
        paraStamina.setDepleted(true);
        markMovementChanged(serverPlayer);
        EpicFightParagliderCompatModInvoker.epgpc$syncEpicFightStaminaMirror(serverPlayer, paraStamina);
        return true;
    }

    /**
     * Locked only when Paraglider stamina can be read and is depleted or at or below zero; a
     * missing player or stamina leaves dodging unlocked.
     */
    public static boolean isDodgeLocked(PlayerPatch<?> playerPatch) {
        ServerPlayer player = EpgpcReflection.getBattleModeServerPlayer(playerPatch);
        Stamina paraStamina = player == null ? null : Stamina.get(player);
        return paraStamina != null && (paraStamina.isDepleted() || paraStamina.stamina() <= 0);
    }

    public static void consumePermissive(ServerPlayer serverPlayer, int staminaCost) {
        EpgpcReflection.consumeParagliderStaminaPermissive(serverPlayer, staminaCost);
    }

    public static boolean consumeStrict(ServerPlayer serverPlayer, int staminaCost) {
        return EpgpcReflection.consumeParagliderStamina(serverPlayer, staminaCost);
    }

    public static void clearPendingGuardCast(PlayerPatch<?> playerPatch) {
        ServerPlayer player = EpgpcReflection.getBattleModeServerPlayer(playerPatch);
        if (player != null) {
            EpgpcReflection.removePendingSkillCast(player);
        }
    }

    /**
     * A refused dodge cancels the Epic Fight event; an allowed one leaves it untouched.
     */
    public static void cancelIfDodgeDenied(DetachablePlayerEvent<?> event, ServerPlayer serverPlayer, int staminaCost) {
        if (!consumeDodge(serverPlayer, staminaCost)) {
            event.setCanceled(true);
        }
    }

    private static void markDepletedIfEmpty(ServerPlayer serverPlayer, Stamina paraStamina) {
        // Once stamina reaches zero, mark it depleted and sync movement and the
        // Epic Fight stamina mirror.
        if (paraStamina.stamina() <= 0 && !paraStamina.isDepleted()) {
            paraStamina.setDepleted(true);
            markMovementChanged(serverPlayer);
            EpicFightParagliderCompatModInvoker.epgpc$syncEpicFightStaminaMirror(serverPlayer, paraStamina);
        }
    }

    private static void markMovementChanged(ServerPlayer serverPlayer) {
        Movement paraMovement = Movement.get(serverPlayer);
        // Only Paraglider's server movement implementation is marked; any other Movement type, or
        // null, is skipped.
        if (paraMovement instanceof ServerPlayerMovement serverMovement) {
            serverMovement.markMovementChanged();
        }
    }

}
