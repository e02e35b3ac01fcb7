/*
 * Checks the client-side gate on skill requests when only Paraglider stamina can pay. Epic Fight's
 * own stamina is set to zero, and Paraglider's bar is then stepped through values to find where
 * each request passes. The roll, at an Epic Fight cost of 4, is let through even with Paraglider
 * empty. The sweeping edge innate is refused at 109 and passes at 110, so its Paraglider price is
 * not its own 6.0.
 */
package com.lorrilor.epgpctiredanimfix.client;

import static com.lorrilor.testsupport.TestGame.WORLD;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.resources.ResourceLocation;

import tictim.paraglider.api.stamina.Stamina;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** On the client, dodges always pass and innate skills pass when Paraglider can pay them. */
class ClientInnateSkillBypassTest {
    @Test
    void dodgeAlwaysPassesInnatePassesOnlyWhenParagliderCanPay() {
        // Creates the player first, so WORLD has a local player whose patch and stamina can be
        // fetched.
        TestGame.player();
        LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(WORLD.getLocalPlayer());
        Stamina stamina = Stamina.get(WORLD.getLocalPlayer());
        SkillContainer dodge = patch.getSkill(SkillSlots.DODGE);
        SkillContainer innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
        try {
            // Amount 0 is what lets these through with no Epic Fight stamina.
            patch.setStamina(0.0F);
            dodge.setSkill(new Skill(new ResourceLocation("epicfight:roll"), SkillCategories.DODGE, Skill.Resource.STAMINA, 4.0F));
            innate.setSkill(new Skill(new ResourceLocation("epicfight:sweeping_edge"), SkillCategories.WEAPON_INNATE, Skill.Resource.STAMINA, 6.0F));
            stamina.setStamina(0);
            assertTrue(dodge.sendExecuteRequest(patch));
            assertFalse(innate.sendExecuteRequest(patch));
            // 109 is still refused, which puts the innate's pass point between 109 and 110.
            stamina.setStamina(109);
            assertFalse(innate.sendExecuteRequest(patch));
            stamina.setStamina(110);
            assertTrue(innate.sendExecuteRequest(patch));
        } finally {
            // Both slots are emptied and both bars refilled, so later tests start from full
            // stamina with no skills equipped.
            dodge.setSkill(null);
            innate.setSkill(null);
            patch.setStamina(patch.getMaxStamina());
            stamina.setStamina(stamina.maxStamina());
        }
    }
}
