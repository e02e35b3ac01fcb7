/*
 * Checks how a dodge skill spends Paraglider stamina. A roll with some but too little stamina may
 * still go and leave the pool negative and depleted. With the overdraft option off, it is refused
 * instead. Every test makes a fresh player and sets its pool and depleted flag through roll before
 * the roll is equipped. Config changes are undone in finally blocks, so later tests see the option
 * as it was.
 */
package com.lorrilor.epicfightparaglidercompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.server.level.ServerPlayer;

import tictim.paraglider.api.movement.Movement;
import tictim.paraglider.api.stamina.Stamina;
import tictim.paraglider.impl.movement.ServerPlayerMovement;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;

/**
 * The dodge rules of the action-rules mixins. The dodges are charged by
 * EpgpcSkillListenerOverride; the overdraft exists only in ActionStaminaRulesBridge.consumeDodge.
 */
class DodgeRulesTest {
    /**
     * Config key in the compat config file; only the strict half of the first test sets it to
     * false.
     */
    private static final String OVERDRAFT = "allow_final_dodge_stamina_overdraft";

    /**
     * Stamina and depleted flag are written before the roll is equipped, so the first request sees
     * exactly the pool the case asks for. The container is returned so the caller can request
     * execution on it.
     */
    private static SkillContainer roll(ServerPlayer player, int stamina, boolean depleted) {
        TestGame.stamina(player).setStamina(stamina);
        TestGame.stamina(player).setDepleted(depleted);
        return SkillStaminaRedirectTest.equip(player, "epicfight:roll", SkillSlots.DODGE);
    }

    @Test
    void finalDodgeOverdraftsThenDodgesAreLockedWhileDepleted() {
        ServerPlayer player = TestGame.player();
        SkillContainer roll = roll(player, 30, false);
        ServerPlayerMovement movement = (ServerPlayerMovement) Movement.get(player);
        // The count is taken before the dodge, so the later greater-than check counts only marks
        // made by this roll.
        int syncMarks = movement.movementChangedCount();
        assertTrue(roll.requestExecute(TestGame.patch(player)));
        // The roll costs 60 here, so a pool of 30 overdrafts to 30 - 60 = -30.
        assertEquals(-30, TestGame.stamina(player).stamina());
        assertTrue(TestGame.stamina(player).isDepleted());
        assertTrue(movement.movementChangedCount() > syncMarks, "the depleted state is marked for sync");
        TestGame.settle();
        // While the depleted flag is set, the roll is refused and nothing more is taken, so the
        // pool stays at -30.
        assertFalse(roll.requestExecute(TestGame.patch(player)));
        assertEquals(-30, TestGame.stamina(player).stamina());

        ServerPlayer strict = TestGame.player();
        // setConfig hands back the previous value, and the finally block writes it back even if
        // the assertion fails.
        String before = TestGame.setConfig(BasicAttackRedirectTest.COMPAT_CONFIG, OVERDRAFT, "false");
        try {
            assertFalse(roll(strict, 30, false).requestExecute(TestGame.patch(strict)));
        } finally {
            TestGame.setConfig(BasicAttackRedirectTest.COMPAT_CONFIG, OVERDRAFT, before);
        }
        // A refused roll leaves both the amount and the flag as they were.
        assertEquals(30, TestGame.stamina(strict).stamina());
        assertFalse(TestGame.stamina(strict).isDepleted());
    }

    /**
     * Columns are: start stamina, depleted flag, whether the roll goes, stamina left, and depleted
     * after. In the first row 60 - 60 = 0, which counts as empty, so the flag is set without any
     * overdraft.
     */
    @ParameterizedTest
    @CsvSource({
            "60, false, true, 0, true",      // exactly enough: paid in full, and now empty
            "0, false, false, 0, false",     // nothing left: no final dodge
            "200, true, false, 200, true"    // depleted (still recovering): locked
    })
    void dodgeAtTheEdges(int stamina, boolean depleted, boolean goes, int left, boolean depletedAfter) {
        ServerPlayer player = TestGame.player();
        assertEquals(goes, roll(player, stamina, depleted).requestExecute(TestGame.patch(player)));
        Stamina pool = TestGame.stamina(player);
        assertEquals(left, pool.stamina());
        assertEquals(depletedAfter, pool.isDepleted());
    }

    @Test
    void dodgeChargedAtItsConsumeEventOverdraftsToo() {
        ServerPlayer player = TestGame.player();
        SkillContainer roll = roll(player, 30, false);
        // This charges through the consume call, not through requestExecute, and lands on the same
        // -30 from 30.
        assertTrue(TestGame.patch(player).consumeForSkill(roll.getSkill(), Skill.Resource.STAMINA, 4.0F));
        assertEquals(-30, TestGame.stamina(player).stamina());
        assertTrue(TestGame.stamina(player).isDepleted());
    }
}
