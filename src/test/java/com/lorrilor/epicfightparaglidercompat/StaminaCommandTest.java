package com.lorrilor.epicfightparaglidercompat;

import static com.lorrilor.testsupport.TestGame.HOST;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

class StaminaCommandTest {
    @AfterEach
    void reset() {
        HOST.runCommand("/epgpc reset", 2);
    }

    @Test
    void operatorOverridesBasicAttackCost() {
        ServerPlayer player = TestGame.player();
        assertEquals(java.util.List.of("basic_attack_cost = 45"), HOST.runCommand("/epgpc set basic_attack_cost 45", 2));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        var patch = TestGame.patch(player);
        patch.getEventListener().triggerEvents(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, new BasicAttackEvent(patch));
        patch.consumeStamina(2.0F);
        TestGame.settle();
        assertEquals(955, TestGame.stamina(player).stamina());
    }
}
