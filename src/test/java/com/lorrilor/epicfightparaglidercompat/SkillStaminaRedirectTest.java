/*
 * Checks that a skill's stamina cost is taken from Paraglider's stamina instead of Epic Fight's
 * own, for a TestGame player who starts at 1000 Paraglider stamina. Each test equips a skill
 * through equip and runs it, either with requestExecute or by firing Epic Fight's cast event and
 * consume call by hand. It then calls TestGame.settle so the mods' charge windows close before the
 * next check. Most skills here take 60, the weapon innate one 110, and Epic Fight's bar is checked
 * as the Paraglider fraction of its max of 15.
 */
package com.lorrilor.epicfightparaglidercompat;

import static com.lorrilor.testsupport.TestGame.WORLD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.alrex.parcool.config.ParCoolConfig;
import com.lorrilor.testsupport.TestGame;

import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;

/** Skill stamina charged to Paraglider instead of Epic Fight; its rules. */
class SkillStaminaRedirectTest {
    /** Puts a skill costing 4 Epic Fight stamina in the slot of its category. */
    static SkillContainer equip(ServerPlayer player, String id, SkillSlots slot) {
        SkillContainer container = TestGame.patch(player).getSkill(slot);
        container.setSkill(TestGame.skill(id, slot.category(), Skill.Resource.STAMINA, 4.0F));
        return container;
    }

    /**
     * Makes a fresh player and overwrites its full Paraglider stamina with the given amount, so a
     * test can start short of a skill's cost.
     */
    private static ServerPlayer player(int stamina) {
        ServerPlayer player = TestGame.player();
        TestGame.stamina(player).setStamina(stamina);
        return player;
    }

    /**
     * Each row gives a skill id, its slot and the Paraglider stamina expected after one use from
     * 1000: 60 is taken for roll, hypervitality and air attack, and 110 for sweeping edge.
     */
    @ParameterizedTest
    @CsvSource({
            "epicfight:roll, DODGE, 940",
            "epicfight:hypervitality, PASSIVE1, 940",
            "epicfight:sweeping_edge, WEAPON_INNATE, 890",
            "epicfight:air_attack, AIR_ATTACK, 940"
    })
    void skillCostIsChargedToParagliderInstead(String id, SkillSlots slot, int left) {
        ServerPlayer player = TestGame.player();
        ServerPlayerPatch patch = TestGame.patch(player);
        assertTrue(equip(player, id, slot).requestExecute(patch));
        // Epic Fight's own 4 is not taken: its bar only mirrors Paraglider's ratio.
        assertEquals(left * 15.0F / 1000.0F, patch.getStamina(), 0.001F);
        // The Paraglider value is read only after settle, while Epic Fight's bar is already
        // mirrored before it, for example 940 x 15 / 1000 = 14.1.
        TestGame.settle();
        assertEquals(left, TestGame.stamina(player).stamina());
    }

    @Test
    void unpayableSkillIsCanceledButInnateTakesWhatIsLeft() {
        ServerPlayer player = player(40);
        // With 40 stamina the air attack's 60 is out of reach, so requestExecute returns false and
        // nothing is taken.
        assertFalse(equip(player, "epicfight:air_attack", SkillSlots.AIR_ATTACK).requestExecute(TestGame.patch(player)));
        assertEquals(40, TestGame.stamina(player).stamina());

        SkillContainer innate = equip(player, "epicfight:sweeping_edge", SkillSlots.WEAPON_INNATE);
        // The weapon innate skill still runs when short: it takes the 40 that is left instead of
        // its 110, leaving 0.
        assertTrue(innate.requestExecute(TestGame.patch(player)));
        assertEquals(0, TestGame.stamina(player).stamina());
        TestGame.settle();
        // At 0 even the innate skill is refused, and the stamina stays at 0.
        assertFalse(innate.requestExecute(TestGame.patch(player)));
        assertEquals(0, TestGame.stamina(player).stamina());
    }

    @Test
    void castAndConsumeOfOneSkillInOneTickChargeOnce() {
        // Epic Fight's order (cast, then consume) and the reverse: either way one charge.
        ServerPlayer player = TestGame.player();
        ServerPlayerPatch patch = TestGame.patch(player);
        SkillContainer roll = equip(player, "epicfight:roll", SkillSlots.DODGE);
        // The cast event comes first, then the consume call, as Epic Fight orders them; together
        // they take one 60 charge, 1000 to 940.
        patch.getEventListener().triggerEvents(EventType.SKILL_CAST_EVENT, new SkillCastEvent(patch, roll, true));
        assertTrue(patch.consumeForSkill(roll.getSkill(), Skill.Resource.STAMINA, 4.0F));
        TestGame.settle();
        assertEquals(940, TestGame.stamina(player).stamina());

        // After settle has closed the first window, the order is reversed, consume first and then
        // cast; again this is one 60 charge, 940 to 880.
        assertTrue(patch.consumeForSkill(roll.getSkill(), Skill.Resource.STAMINA, 4.0F));
        patch.getEventListener().triggerEvents(EventType.SKILL_CAST_EVENT, new SkillCastEvent(patch, roll, true));
        TestGame.settle();
        assertEquals(880, TestGame.stamina(player).stamina());
    }

    @Test
    void castLeftUnchargedIsChargedByTheNextTickFallbackOnce() {
        // A cast short of stamina is refused uncharged and stays pending; no consume event came
        // for it, so the next tick retries the charge (as both mods document), and only once.
        ServerPlayer player = player(40);
        SkillContainer airAttack = equip(player, "epicfight:air_attack", SkillSlots.AIR_ATTACK);
        // Refused at 40 stamina, so the air attack is left uncharged and pending.
        airAttack.requestExecute(TestGame.patch(player));
        // Raising stamina to 500 with no tick in between shows that the refusal took nothing yet.
        TestGame.stamina(player).setStamina(500);
        assertEquals(500, TestGame.stamina(player).stamina());
        // One world tick lets the fallback charge the pending 60: 500 to 440.
        WORLD.tick();
        assertEquals(440, TestGame.stamina(player).stamina());
        // Settle runs 25 more ticks and the value stays at 440, so the fallback does not charge
        // the same cast twice.
        TestGame.settle();
        assertEquals(440, TestGame.stamina(player).stamina());
    }

    @Test
    void nothingIsRedirectedWhenParCoolUsesItsOwnStamina() {
        ServerPlayer player = TestGame.player();
        ServerPlayerPatch patch = TestGame.patch(player);
        // Switching ParCool to its own stamina turns the redirect off; the finally block puts
        // PARAGLIDER back so later tests, which share one game, still redirect.
        ParCoolConfig.Client.StaminaType.set(ParCoolConfig.StaminaKind.PARCOOL);
        try {
            assertTrue(equip(player, "epicfight:roll", SkillSlots.DODGE).requestExecute(patch));
            TestGame.settle();
        } finally {
            ParCoolConfig.Client.StaminaType.set(ParCoolConfig.StaminaKind.PARAGLIDER);
        }
        // Paraglider keeps its full 1000, while Epic Fight charges its own 4 out of 15, leaving
        // 11.
        assertEquals(1000, TestGame.stamina(player).stamina());
        assertEquals(11.0F, patch.getStamina(), 0.001F);
    }
}
