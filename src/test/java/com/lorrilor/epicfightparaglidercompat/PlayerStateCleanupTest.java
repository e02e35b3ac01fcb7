package com.lorrilor.epicfightparaglidercompat;

import static com.lorrilor.testsupport.TestGame.WORLD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;

/** Logout and death drop the player's pending charges. */
class PlayerStateCleanupTest {
    /**
     * A cast refused for want of stamina stays pending for the next-tick fallback; after death
     * (respawned before that tick) or logout (and the same name back in), nothing is charged.
     */
    @ParameterizedTest
    @ValueSource(strings = {"death", "logout"})
    void pendingChargeIsDropped(String how) {
        ServerPlayer player = TestGame.player();
        if (player == WORLD.getLocalServerPlayer()) {
            player = TestGame.player();
        }
        SkillContainer airAttack = RefundTest.equip(player, SkillSlots.AIR_ATTACK, "epicfight:air_attack", SkillCategories.AIR_ATTACK);
        TestGame.stamina(player).setStamina(30);
        assertFalse(airAttack.requestExecute(TestGame.patch(player)));

        if (how.equals("death")) {
            WORLD.kill(player, new DamageSource("generic", null));
            WORLD.respawn(player);
        } else {
            WORLD.logout(player);
            player = WORLD.addPlayer(player.m_36316_().getName());
        }
        TestGame.stamina(player).setStamina(1000);
        WORLD.tick(2);
        assertEquals(1000, TestGame.stamina(player).stamina());
    }
}
