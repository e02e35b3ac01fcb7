/*
 * Checks that a guard skill pays Paraglider stamina when a hit reaches it, not when the guard is
 * raised. A listener on the hurt phase spends guard stamina the way the guard does, and hurt fires
 * that phase with a 4-damage hit. The second test nests the hurt dispatch inside the attack
 * dispatch. It checks that spends anywhere inside the outermost dispatch are charged, and a spend
 * made after it has ended is not.
 */
package com.lorrilor.epicfightparaglidercompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

/** Guard stamina charged when the guard handles an incoming attack, not when raised. */
class GuardTimingTest {
    /**
     * Fixed listener id; each test registers under it on the patch of a freshly made player.
     */
    private static final UUID GUARD_LISTENER = UUID.fromString("5d0c8e31-92a7-4f0b-8a51-0c3e7b6d2f44");
    /**
     * Config key; with it set to false, raising the guard costs stamina again.
     */
    private static final String ONLY_ON_BLOCK = "consume_stamina_only_on_successful_block";

    /** What Epic Fight's guard does when an attack reaches the player: it spends its stamina. */
    private static void guardSpendsOnHurt(ServerPlayerPatch patch, Skill guard) {
        // Every hurt-phase dispatch on this patch spends 4.0F of Epic Fight stamina for the guard.
        patch.getEventListener().addEventListener(EventType.TAKE_DAMAGE_EVENT_HURT, GUARD_LISTENER,
                event -> patch.consumeForSkill(guard, Skill.Resource.STAMINA, 4.0F));
    }

    private static void hurt(ServerPlayerPatch patch) {
        // The damage source has no entity, and the amount is 4.0F.
        patch.getEventListener().triggerEvents(EventType.TAKE_DAMAGE_EVENT_HURT, new TakeDamageEvent.Hurt(patch, new DamageSource("mob", null), 4.0F));
    }

    @Test
    void raisingTheGuardIsFreeAndTheBlockedHitPays() {
        ServerPlayer player = TestGame.player();
        ServerPlayerPatch patch = TestGame.patch(player);
        SkillContainer guard = SkillStaminaRedirectTest.equip(player, "epicfight:guard", SkillSlots.GUARD);
        guardSpendsOnHurt(patch, guard.getSkill());
        // Raising succeeds and takes nothing, so the pool stays at the full 1000.
        assertTrue(guard.requestExecute(patch));
        assertEquals(1000, TestGame.stamina(player).stamina());
        hurt(patch);
        // The hit that reaches the raised guard costs 60: 1000 - 60 = 940.
        assertEquals(940, TestGame.stamina(player).stamina());

        ServerPlayer legacy = TestGame.player();
        String before = TestGame.setConfig(BasicAttackRedirectTest.COMPAT_CONFIG, ONLY_ON_BLOCK, "false");
        try {
            // Only the raise runs inside the try, so the old setting is back before the pool is
            // checked.
            assertTrue(SkillStaminaRedirectTest.equip(legacy, "epicfight:guard", SkillSlots.GUARD).requestExecute(TestGame.patch(legacy)));
        } finally {
            TestGame.setConfig(BasicAttackRedirectTest.COMPAT_CONFIG, ONLY_ON_BLOCK, before);
        }
        // With the option off, the same 60 is taken at the raise, with no hit at all.
        assertEquals(940, TestGame.stamina(legacy).stamina());
    }

    @Test
    void incomingAttackContextLastsUntilTheOutermostDispatchEnds() {
        ServerPlayer player = TestGame.player();
        ServerPlayerPatch patch = TestGame.patch(player);
        Skill guard = SkillStaminaRedirectTest.equip(player, "epicfight:guard", SkillSlots.GUARD).getSkill();
        // A second guard-category skill with its own id, spent inside the attack listener after
        // the nested hurt.
        Skill impactGuard = TestGame.skill("epicfight:impact_guard", SkillSlots.GUARD.category(), Skill.Resource.STAMINA, 4.0F);
        guardSpendsOnHurt(patch, guard);
        // The attack phase dispatches the hurt phase inside it, then another guard spends.
        patch.getEventListener().addEventListener(EventType.TAKE_DAMAGE_EVENT_ATTACK, GUARD_LISTENER, event -> {
            hurt(patch);
            patch.consumeForSkill(impactGuard, Skill.Resource.STAMINA, 4.0F);
        });
        patch.getEventListener().triggerEvents(EventType.TAKE_DAMAGE_EVENT_ATTACK, new TakeDamageEvent.Attack(patch, new DamageSource("mob", null), 4.0F));
        assertEquals(890, TestGame.stamina(player).stamina());

        TestGame.settle();
        // This spend happens outside any incoming-attack dispatch, between two settles, and it is
        // not charged, so the pool stays at 890.
        patch.consumeForSkill(guard, Skill.Resource.STAMINA, 4.0F);
        TestGame.settle();
        assertEquals(890, TestGame.stamina(player).stamina());
    }
}
