/*
 * Drives the /epgpc operator command through HOST.runCommand, whose second argument is the
 * permission level. It checks the command's text replies and their effect on CompatTuning and on
 * the Paraglider charge of a basic attack.
 */
package com.lorrilor.epicfightparaglidercompat;

import static com.lorrilor.testsupport.TestGame.HOST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/** The /epgpc command. */
class StaminaCommandTest {
    @AfterEach
    void reset() {
        // Resets after each test so that an override cannot leak into other tests, which share one
        // game.
        HOST.runCommand("/epgpc reset", 2);
    }

    /** Epic Fight's order for a basic attack: the event, then its stamina cost; then the charge windows close. */
    private static void basicAttack(ServerPlayerPatch patch) {
        patch.getEventListener().triggerEvents(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, new BasicAttackEvent(patch));
        patch.consumeStamina(2.0F);
        TestGame.settle();
    }

    @Test
    void operatorOverridesBasicAttackCostUntilReset() {
        ServerPlayer player = TestGame.player();
        // Empties the main hand that TestGame.player fills with a sword, so the attack is made
        // with nothing held.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        ServerPlayerPatch patch = TestGame.patch(player);
        // Level 2 is allowed, and each set echoes the key and its new value.
        assertEquals(List.of("basic_attack_cost = 45"), HOST.runCommand("/epgpc set basic_attack_cost 45", 2));
        assertEquals(List.of("dopamine_refund_multiplier = 2.5"), HOST.runCommand("/epgpc set dopamine_refund_multiplier 2.5", 2));
        basicAttack(patch);
        // The overridden cost of 45 is charged: 1000 - 45 = 955.
        assertEquals(955, TestGame.stamina(player).stamina());

        assertEquals(List.of("Cleared all stamina overrides."), HOST.runCommand("/epgpc reset", 2));
        basicAttack(patch);
        // After reset the default of 30 applies, 955 - 30 = 925, and the refund multiplier is back
        // at 1.1.
        assertEquals(925, TestGame.stamina(player).stamina());
        assertEquals(1.1D, CompatTuning.dopamineRefundMultiplier());
    }

    @Test
    void refusedForPlayersAndBadArguments() {
        // At level 0 the command is not known at all, so the single reply is the unknown-command
        // error and the cost stays at its default of 30.
        List<String> refused = HOST.runCommand("/epgpc set basic_attack_cost 45", 0);
        assertEquals(1, refused.size());
        assertTrue(refused.get(0).startsWith("Unknown command"), refused.get(0));
        assertEquals(30, CompatTuning.basicAttackCost());
        // An unknown key and a value that does not parse are each answered with one line naming
        // them, and neither changes the cost.
        assertEquals(List.of("Unknown key: stamina_cost"), HOST.runCommand("/epgpc set stamina_cost 5", 2));
        assertEquals(List.of("Invalid value for basic_attack_cost: lots"), HOST.runCommand("/epgpc set basic_attack_cost lots", 2));
        assertEquals(30, CompatTuning.basicAttackCost());
    }
}
