/*
 * Checks that Epic Fight's stamina bar follows Paraglider's as Paraglider's fraction of its max
 * times Epic Fight's own max. It also checks that stamina Epic Fight's Adrenaline Fiend adds on a
 * kill is carried over to Paraglider, converted by the two maxima. Rolls are the spend: each takes
 * 60 of Paraglider's stamina, and settle between them keeps two rolls from counting as one charge.
 * A kill is simulated by recording the tick, killing a spawned zombie and then raising Epic
 * Fight's stamina, and a world tick lets the carry-over happen.
 */
package com.lorrilor.epicfightparaglidercompat;

import static com.lorrilor.testsupport.TestGame.WORLD;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Epic Fight's stamina mirrors Paraglider's, and Adrenaline Fiend's gain is carried over. */
class StaminaMirrorTest {
    /**
     * The zombie type for the mob that each simulated kill spawns.
     */
    private static final EntityType<Mob> ZOMBIE = new EntityType<>(new ResourceLocation("minecraft", "zombie"));

    private static void roll(ServerPlayer player) {
        ServerPlayerPatch patch = TestGame.patch(player);
        RefundTest.equip(player, SkillSlots.DODGE, "epicfight:roll", SkillCategories.DODGE);
        patch.getSkill(SkillSlots.DODGE).requestExecute(patch);
    }

    /** Epic Fight's Adrenaline Fiend on a kill: it records the tick, and right after adds its stamina. */
    private static void killWithAdrenalineFiend(ServerPlayer player, SkillContainer fiend, float gain) {
        // Stores the player's f_19797_ in the skill's tick record before the kill, as Epic Fight
        // does, so the gain that follows is tied to a triggering kill.
        fiend.getDataManager().setData(SkillDataKeys.TICK_RECORD.get(), player.f_19797_);
        WORLD.kill(WORLD.spawnMob(ZOMBIE, 2.0D, 64.0D, 0.0D), new DamageSource("player", player));
        ServerPlayerPatch patch = TestGame.patch(player);
        // Epic Fight's own gain is added straight to its bar, and the tick after it lets the mod
        // carry that gain over to Paraglider.
        patch.setStamina(patch.getStamina() + gain);
        WORLD.tick();
    }

    @Test
    void epicFightMirrorsParagliderAndAdrenalineFiendGainIsCarriedOver() {
        ServerPlayer player = TestGame.player();
        ServerPlayerPatch patch = TestGame.patch(player);
        SkillContainer fiend = RefundTest.equip(player, SkillSlots.PASSIVE1, "epicfight:adrenaline_fiend", SkillCategories.PASSIVE,
                SkillDataKeys.TICK_RECORD.get());
        roll(player);
        // One roll gives 1000 - 60 = 940, mirrored as 940 / 1000 x 15 = 14.1.
        assertEquals(940, TestGame.stamina(player).stamina());
        assertEquals(14.1F, patch.getStamina(), 1.0E-4F);

        TestGame.settle();
        roll(player);
        // The second roll leaves 880, mirrored as 13.2.
        assertEquals(13.2F, patch.getStamina(), 1.0E-4F);
        killWithAdrenalineFiend(player, fiend, 1.5F);
        // A gain of 1.5 out of 15 is 100 out of 1000, so 880 + 100 = 980, mirrored as 14.7.
        assertEquals(980, TestGame.stamina(player).stamina());
        assertEquals(14.7F, patch.getStamina(), 1.0E-4F);
    }

    /** The mirror is the Paraglider ratio times Epic Fight's own max, whatever either max is. */
    @ParameterizedTest
    @CsvSource({"500, 15, 13.2", "2000, 30, 29.1", "1000, 10, 9.4"})
    void mirrorUsesBothMaxima(int paragliderMax, float epicMax, float mirrored) {
        ServerPlayer player = TestGame.player();
        TestGame.stamina(player).setMaxStamina(paragliderMax);
        TestGame.stamina(player).setStamina(paragliderMax);
        TestGame.patch(player).setMaxStamina(epicMax);
        roll(player);
        // The roll still takes 60 whatever the max: 440 / 500 x 15 = 13.2, 1940 / 2000 x 30 =
        // 29.1, and 940 / 1000 x 10 = 9.4.
        assertEquals(mirrored, TestGame.patch(player).getStamina(), 1.0E-4F);
    }

    /** The carried gain is converted by the ratio of the maxima: 3 of 30 is 100 of 1000. */
    @Test
    void adrenalineFiendGainIsConvertedByTheMaxima() {
        ServerPlayer player = TestGame.player();
        ServerPlayerPatch patch = TestGame.patch(player);
        patch.setMaxStamina(30.0F);
        SkillContainer fiend = RefundTest.equip(player, SkillSlots.PASSIVE1, "epicfight:adrenaline_fiend", SkillCategories.PASSIVE,
                SkillDataKeys.TICK_RECORD.get());
        roll(player);
        TestGame.settle();
        roll(player);
        killWithAdrenalineFiend(player, fiend, 3.0F);
        // Two rolls leave 880, and the converted 100 brings it to 980.
        assertEquals(980, TestGame.stamina(player).stamina());
    }

    /** Without a kill that triggers Adrenaline Fiend, Epic Fight's own gain is not carried over. */
    @Test
    void noCarryOverWithoutATriggeringKill() {
        ServerPlayer player = TestGame.player();
        ServerPlayerPatch patch = TestGame.patch(player);
        RefundTest.equip(player, SkillSlots.PASSIVE1, "epicfight:adrenaline_fiend", SkillCategories.PASSIVE, SkillDataKeys.TICK_RECORD.get());
        roll(player);
        TestGame.settle();
        // This gain comes with no recorded kill; three ticks give the mod its chance to carry it
        // over, yet Paraglider stays at 940.
        patch.setStamina(patch.getStamina() + 0.9F);
        WORLD.tick(3);
        assertEquals(940, TestGame.stamina(player).stamina());
    }
}
