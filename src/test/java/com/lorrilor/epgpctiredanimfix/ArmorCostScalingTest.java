/*
 * With the armor cost switched on at its 0.05 per point, a player with 20 armor points makes a
 * basic attack and then a roll, and the Paraglider stamina left after each is checked. The
 * previous "enabled" value is written back in finally so later tests see the original config.
 */
package com.lorrilor.epgpctiredanimfix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType;

/** At 0.05 per armor point, 20 armor points double the redirected costs. */
class ArmorCostScalingTest {
    @Test
    void twentyArmorPointsDoubleRedirectedCosts() {
        ServerPlayer player = TestGame.player();
        ServerPlayerPatch patch = TestGame.patch(player);
        player.setArmorValue(20);
        patch.getSkill(SkillSlots.DODGE).setSkill(new Skill(new ResourceLocation("epicfight", "roll"), SkillCategories.DODGE, Skill.Resource.STAMINA, 4.0F));
        String before = TestGame.setConfig(ArmorCostConfig.FILE_NAME, "enabled", "true");
        try {
            patch.getEventListener().triggerEvents(EventType.BASIC_ATTACK_EVENT, new BasicAttackEvent(patch));
            patch.consumeStamina(2.0F);
            TestGame.settle();
            // TestGame.settle lets the charge land before reading stamina. The roll then takes 940
            // − 820 = 120, twice the 60 that computeSkillCost gives epicfight:roll in
            // PublicHelpersTest.
            assertEquals(940, TestGame.stamina(player).stamina());
            patch.getSkill(SkillSlots.DODGE).requestExecute(patch);
            TestGame.settle();
            assertEquals(820, TestGame.stamina(player).stamina());
        } finally {
            TestGame.setConfig(ArmorCostConfig.FILE_NAME, "enabled", before);
        }
    }
}
