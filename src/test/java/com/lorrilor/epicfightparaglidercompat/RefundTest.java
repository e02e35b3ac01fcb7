/*
 * Checks the skills that give Paraglider stamina back: technician on a successful dodge, perfect
 * parries, stamina pillager on kills, dopamine on dealt damage, manipulator on a timed block, and
 * the all-eyes skills each tick. Refunds are given in Epic Fight stamina out of 15 and scaled to
 * Paraglider's 1000 with rounding up. equip builds each skill, and the other test classes here use
 * it too. blockWithGuard spends the guard's stamina on an attack and marks the attack as blocked
 * only if the spend succeeds.
 */
package com.lorrilor.epicfightparaglidercompat;

import static com.lorrilor.testsupport.TestGame.WORLD;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.hm.efn.gameasset.EFNSKillDataKeys;
import com.lorrilor.testsupport.TestGame;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import reascer.wom.gameasset.animations.weapons.AnimsMoonless;
import reascer.wom.skill.WOMSkillDataKeys;

import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.entity.eventlistener.DealDamageEvent;
import yesman.epicfight.world.entity.eventlistener.DodgeSuccessEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType;
import yesman.epicfight.world.entity.eventlistener.RightClickItemEvent;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

/** Paraglider stamina given back by skills. */
class RefundTest {
    /**
     * Zombie type made from its id, used for attack sources and kills.
     */
    private static final EntityType<Mob> ZOMBIE = new EntityType<>(new ResourceLocation("minecraft", "zombie"));
    /**
     * Fixed listener id used by blockWithGuard.
     */
    private static final UUID GUARD_LISTENER = UUID.fromString("0f6c3a52-6d1e-4d57-9c43-2b7f1a9e5d10");

    /**
     * Builds a new stamina skill that costs 3.0F, with the given id and category, and puts it into
     * the slot. Any data key a test reads or writes later has to be passed here. MoverSkillTest
     * and PlayerStateCleanupTest also call it.
     */
    static SkillContainer equip(ServerPlayer player, SkillSlot slot, String id, SkillCategory category, SkillDataKey<?>... keys) {
        SkillContainer container = TestGame.patch(player).getSkill(slot);
        container.setSkill(new Skill(new ResourceLocation(id), category, Skill.Resource.STAMINA, 3.0F, keys));
        return container;
    }

    /**
     * A fresh player whose pool starts at the given amount instead of the full 1000.
     */
    private static ServerPlayer player(int stamina) {
        ServerPlayer player = TestGame.player();
        TestGame.stamina(player).setStamina(stamina);
        return player;
    }

    private static Mob mob() {
        // Each call spawns a new zombie at (2, 64, 0), so kills of separate calls count as
        // separate entities.
        return WORLD.spawnMob(ZOMBIE, 2.0D, 64.0D, 0.0D);
    }

    /** The guard skill blocks an incoming attack and spends its stamina while handling it, as Epic Fight's guards do. */
    private static void blockWithGuard(ServerPlayer player, SkillContainer guard) {
        ServerPlayerPatch patch = TestGame.patch(player);
        patch.getEventListener().addEventListener(EventType.TAKE_DAMAGE_EVENT_ATTACK, GUARD_LISTENER, event -> {
            if (patch.consumeForSkill(guard.getSkill(), Skill.Resource.STAMINA, 3.0F)) {
                // The block is marked only when the guard could pay, so a failed spend lets the
                // hit through.
                event.setResult(AttackResult.ResultType.BLOCKED);
            }
        });
        // The attacker is a newly spawned zombie, and the damage is 4.0F.
        patch.getEventListener().triggerEvents(EventType.TAKE_DAMAGE_EVENT_ATTACK, new TakeDamageEvent.Attack(patch, new DamageSource("mob", mob()), 4.0F));
    }

    @Test
    void technicianPerfectParryAndStaminaPillagerRefund() {
        ServerPlayer player = player(500);
        ServerPlayerPatch patch = TestGame.patch(player);
        equip(player, SkillSlots.DODGE, "epicfight:roll", SkillCategories.DODGE);
        equip(player, SkillSlots.PASSIVE1, "epicfight:technician", SkillCategories.PASSIVE);
        equip(player, SkillSlots.PASSIVE2, "epicfight:stamina_pillager", SkillCategories.PASSIVE);
        SkillContainer parrying = equip(player, SkillSlots.GUARD, "epicfight:parrying", SkillCategories.GUARD, SkillDataKeys.LAST_ACTIVE.get());

        // The dodge success with technician equipped gives 60: 500 to 560.
        patch.getEventListener().triggerEvents(EventType.DODGE_SUCCESS_EVENT, new DodgeSuccessEvent(patch));
        assertEquals(560, TestGame.stamina(player).stamina());
        blockWithGuard(player, parrying);
        // The parry costs 75 and the perfect parry gives back 160: 560 - 75 + 160 = 645.
        assertEquals(560 - 75 + 160, TestGame.stamina(player).stamina());
        WORLD.kill(mob(), new DamageSource("player", player));
        // Killing a mob with stamina pillager equipped adds 112: 645 to 757.
        assertEquals(645 + 112, TestGame.stamina(player).stamina());
    }

    /** A parry refunds only while its last-active value is 0 (Nightfall parries keep it under their own key). */
    @ParameterizedTest
    @CsvSource({"epicfight:parrying, 75", "efn:efn_parry, 80"})
    void perfectParryRefundsOnce(String id, int cost) {
        ServerPlayer player = player(500);
        // Nightfall's parry keeps its last-active tick under its own key, so the test sets and
        // reads that key instead.
        SkillDataKey<Integer> lastActive = id.startsWith("efn") ? EFNSKillDataKeys.EFN_LAST_ACTIVE.get() : SkillDataKeys.LAST_ACTIVE.get();
        SkillContainer parry = equip(player, SkillSlots.GUARD, id, SkillCategories.GUARD, lastActive);
        blockWithGuard(player, parry);
        assertEquals(500 - cost + 160, TestGame.stamina(player).stamina());
        // The first parry stores player.f_19797_ in the last-active key, so the value is no longer
        // 0.
        assertEquals(player.f_19797_, parry.getDataManager().getDataValue(lastActive));
        WORLD.tick();
        blockWithGuard(player, parry);
        // After a tick the second block pays the cost with no refund: 500 - 75 + 160 - 75 = 510
        // for the Epic Fight parry, and 500 - 80 + 160 - 80 = 500 for Nightfall's.
        assertEquals(500 - cost + 160 - cost, TestGame.stamina(player).stamina());
    }

    @Test
    void staminaPillagerPaysOncePerKilledEntity() {
        ServerPlayer player = player(500);
        equip(player, SkillSlots.PASSIVE1, "epicfight:stamina_pillager", SkillCategories.PASSIVE);
        Mob mob = mob();
        DamageSource source = new DamageSource("player", player);
        WORLD.kill(mob, source);
        WORLD.kill(mob, source);
        // The second kill of the same mob pays nothing, so one kill gives 500 + 112 = 612.
        assertEquals(612, TestGame.stamina(player).stamina());
        WORLD.kill(mob(), source);
        // A new mob pays again: 612 + 112 = 724.
        assertEquals(724, TestGame.stamina(player).stamina());
    }

    /** Dopamine: damage × 1.1 in Epic Fight stamina, converted by the maxima and rounded up (5.5 of 15 → 367 of 1000), then an 80-tick cooldown. */
    @Test
    void dopamineRefundsDamageShareThenCoolsDown() {
        ServerPlayer player = player(300);
        ServerPlayerPatch patch = TestGame.patch(player);
        SkillContainer dopamine = equip(player, SkillSlots.PASSIVE1, "wom:dopamine", SkillCategories.PASSIVE, WOMSkillDataKeys.COOLDOWN.get());
        Mob mob = mob();
        DealDamageEvent.Hurt hit = new DealDamageEvent.Hurt(patch, mob, new EpicFightDamageSource("player", player, AnimsMoonless.MOONLESS_BYPASS), 5.0F);
        patch.getEventListener().triggerEvents(EventType.DEAL_DAMAGE_EVENT_HURT, hit);
        // 5.0 damage × 1.1 is 5.5 of 15, which scales to 366.67 and rounds up to 367, so 300 + 367
        // = 667.
        assertEquals(667, TestGame.stamina(player).stamina());
        assertEquals(80, dopamine.getDataManager().getDataValue(WOMSkillDataKeys.COOLDOWN.get()));
        patch.getEventListener().triggerEvents(EventType.DEAL_DAMAGE_EVENT_HURT, hit);
        // During the 80-tick cooldown the same hit gives nothing.
        assertEquals(667, TestGame.stamina(player).stamina());
    }

    /**
     * Manipulator: a block within 15 ticks of the item use refunds the missing Epic Fight stamina
     * (10 of 15) at 0.6 one tick after (perfect), at 0.3 × (1 − (ticks − 1)/16) later, and nothing
     * from 16 ticks on.
     */
    @ParameterizedTest
    @CsvSource({"1, 400", "2, 188", "16, 0"})
    void manipulatorRefundsMissingEpicStaminaByBlockTiming(int ticks, int refund) {
        // The missing share is 15 - 5 = 10. One tick gives 10 × 0.6 = 6, and 6/15 × 1000 = 400.
        // Two ticks give 10 × 0.3 × (1 - 1/16) = 2.8125, and 2.8125/15 × 1000 = 187.5, which
        // rounds up to 188.
        ServerPlayer player = player(100);
        ServerPlayerPatch patch = TestGame.patch(player);
        equip(player, SkillSlots.PASSIVE1, "wom:manipulator", SkillCategories.GUARD, WOMSkillDataKeys.LAST_ACTIVE.get());
        // The item-use event starts the timing window, and WORLD.tick(ticks) then sets how late
        // the block lands.
        patch.getEventListener().triggerEvents(EventType.SERVER_ITEM_USE_EVENT, new RightClickItemEvent<>(patch));
        WORLD.tick(ticks);
        // Epic Fight stamina is set to 5 just before the block, so the refund is worked from that
        // value.
        patch.setStamina(5.0F);
        TakeDamageEvent.Attack blocked = new TakeDamageEvent.Attack(patch, new DamageSource("mob", mob()), 4.0F);
        blocked.setResult(AttackResult.ResultType.BLOCKED);
        // The attack is marked blocked before dispatch, so no guard listener is needed to make it
        // count as a block.
        patch.getEventListener().triggerEvents(EventType.TAKE_DAMAGE_EVENT_ATTACK, blocked);
        assertEquals(100 + refund, TestGame.stamina(player).stamina());
    }

    /**
     * All Eyes On Me gives 0.3 and On You 0.5 of Epic Fight's 15 per tick while the skill's timer
     * runs, rounded up in float: 0.3F / 15 × 1000 is 20.000002, so 21 (and 34) of 1000.
     */
    @ParameterizedTest
    @CsvSource({"wom:all_eyes_on_me, 5, 21", "wom:all_eyes_on_you, 5, 34", "wom:all_eyes_on_me, 0, 0"})
    void allEyesRegenerateEachTickWhileTheTimerRuns(String id, int timer, int perTick) {
        ServerPlayer player = player(500);
        SkillContainer allEyes = equip(player, SkillSlots.PASSIVE1, id, SkillCategories.PASSIVE, WOMSkillDataKeys.TIMER.get());
        allEyes.getDataManager().setData(WOMSkillDataKeys.TIMER.get(), timer);
        WORLD.tick(2);
        // Two ticks with the timer at 5 pay twice, for example 500 + 2 × 21 = 542. At timer 0
        // nothing is paid.
        assertEquals(500 + 2 * perTick, TestGame.stamina(player).stamina());
    }
}
