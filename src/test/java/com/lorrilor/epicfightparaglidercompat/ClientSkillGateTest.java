/*
 * Checks the client-side skill gate, which prices skills against the local player's Paraglider
 * stamina rather than Epic Fight's. An air attack is refused at 40 Paraglider stamina and allowed
 * at 60, even with Epic Fight's bar empty. Guard and parrying pass with Paraglider at zero. The
 * dodge rule is read from a listener's view of the cancel flag, across the overdraft option and
 * different stamina levels. A fresh patch and stamina are fetched before each test, and after each
 * test every slot is emptied and both bars are refilled.
 */
package com.lorrilor.epicfightparaglidercompat;

import static com.lorrilor.testsupport.TestGame.WORLD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.resources.ResourceLocation;

import tictim.paraglider.api.stamina.Stamina;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType;

/** On the client, skills are checked against the local player's Paraglider stamina. */
class ClientSkillGateTest {
    private static final String CONFIG = "epicfightparaglidercompat-common.toml";
    private LocalPlayerPatch patch;
    private Stamina stamina;

    @BeforeEach
    void localPlayer() {
        TestGame.player();
        patch = EpicFightCapabilities.getLocalPlayerPatch(WORLD.getLocalPlayer());
        stamina = Stamina.get(WORLD.getLocalPlayer());
    }

    @AfterEach
    void restore() {
        // Every container is emptied, so skills equipped in one test cannot leak into the next.
        patch.getSkillCapability().listSkillContainers().forEach(container -> container.setSkill(null));
        patch.setStamina(patch.getMaxStamina());
        stamina.setStamina(stamina.maxStamina());
        stamina.setDepleted(false);
    }

    /**
     * Every skill is built with an Epic Fight cost of 4; what Paraglider charges comes from the
     * compat rules, not from this number.
     */
    private SkillContainer equip(SkillSlot slot, String id, SkillCategory category) {
        SkillContainer container = patch.getSkill(slot);
        container.setSkill(new Skill(new ResourceLocation(id), category, Skill.Resource.STAMINA, 4.0F));
        return container;
    }

    @Test
    void refusesWhatParagliderCannotPayAndFreesWhatItCanAndGuards() {
        SkillContainer airAttack = equip(SkillSlots.AIR_ATTACK, "epicfight:air_attack", SkillCategories.AIR_ATTACK);
        stamina.setStamina(40);
        assertFalse(airAttack.sendExecuteRequest(patch));
        // From here Epic Fight's own stamina would refuse any amount above zero.
        patch.setStamina(0.0F);
        stamina.setStamina(60);
        assertTrue(airAttack.sendExecuteRequest(patch));

        stamina.setStamina(0);
        assertTrue(equip(SkillSlots.GUARD, "epicfight:guard", SkillCategories.GUARD).sendExecuteRequest(patch));
        // The guard slot is re-equipped with a second skill, and it too passes with Paraglider
        // empty.
        assertTrue(equip(SkillSlots.GUARD, "epicfight:parrying", SkillCategories.GUARD).sendExecuteRequest(patch));
    }

    /**
     * The gate's own dodge rule (seen by a listener right after it; the innate bypass later lets
     * every dodge through): with the overdraft any positive, non-depleted stamina may start the
     * 60 roll, without it the 60 must be there.
     */
    @ParameterizedTest
    @CsvSource({"true, 30, false, false", "true, 0, false, true", "true, 500, true, true", "false, 30, false, true", "false, 60, false, false"})
    void dodgeRuleFollowsTheOverdraftOption(boolean overdraft, int left, boolean depleted, boolean refused) {
        // A one-slot array lets the lambda record the cancel flag it sees right after the gate.
        boolean[] seen = new boolean[1];
        patch.getEventListener().addEventListener(EventType.SKILL_CONSUME_EVENT, UUID.fromString("7d1f4f0e-3a54-4f57-8b2a-5d0c9b4e6a21"),
                event -> seen[0] = event.isCanceled());
        String before = TestGame.setConfig(CONFIG, "allow_final_dodge_stamina_overdraft", Boolean.toString(overdraft));
        try {
            stamina.setStamina(left);
            stamina.setDepleted(depleted);
            equip(SkillSlots.DODGE, "epicfight:roll", SkillCategories.DODGE).sendExecuteRequest(patch);
            // Asserts the cancel flag the listener saw, not the request's answer.
            assertEquals(refused, seen[0]);
        } finally {
            TestGame.setConfig(CONFIG, "allow_final_dodge_stamina_overdraft", before);
        }
    }
}
