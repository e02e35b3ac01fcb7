/*
 * Checks that mover skills charge Paraglider stamina once, on the tick their data flag turns them
 * active, not on every tick they stay active. Phantom ascent pays 100 when its fall-protection
 * flag turns on. With less than 100 available, its jump count is pushed to Integer.MAX_VALUE / 4,
 * and it drops back to 0 only on a landing with enough stamina. Spider techniques pay 10 when wall
 * glide turns on. The mover skills are equipped through RefundTest.equip with only the data keys
 * each one reads.
 */
package com.lorrilor.epicfightparaglidercompat;

import static com.lorrilor.testsupport.TestGame.WORLD;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.server.level.ServerPlayer;

import reascer.wom.skill.WOMSkillDataKeys;

import tictim.paraglider.api.stamina.Stamina;

import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.skill.SkillSlots;

/** Mover skills are charged when they turn active. */
class MoverSkillTest {
    @Test
    void phantomAscentAndSpiderTechniquesPayWhenTheyTurnActive() {
        ServerPlayer player = TestGame.player();
        Stamina stamina = TestGame.stamina(player);
        SkillContainer phantom = RefundTest.equip(player, SkillSlots.MOVER, "epicfight:phantom_ascent", SkillCategories.MOVER,
                SkillDataKeys.PROTECT_NEXT_FALL.get(), SkillDataKeys.JUMP_COUNT.get());
        SkillDataManager data = phantom.getDataManager();
        data.setData(SkillDataKeys.PROTECT_NEXT_FALL.get(), true);
        // Three ticks pass but only 100 is taken, 1000 down to 900, so the charge comes at the
        // switch and not once per tick.
        WORLD.tick(3);
        assertEquals(900, stamina.stamina());

        // While 100 cannot be paid, the jumps are used up; they come back on landing once it can.
        stamina.setStamina(50);
        WORLD.tick();
        assertEquals(Integer.MAX_VALUE / 4, data.getDataValue(SkillDataKeys.JUMP_COUNT.get()));
        stamina.setStamina(1000);
        // With stamina back but the player in the air, the locked count stays; the next step lands
        // the player and it resets to 0.
        player.setOnGround(false);
        WORLD.tick();
        assertEquals(Integer.MAX_VALUE / 4, data.getDataValue(SkillDataKeys.JUMP_COUNT.get()));
        player.setOnGround(true);
        WORLD.tick();
        assertEquals(0, data.getDataValue(SkillDataKeys.JUMP_COUNT.get()));

        SkillContainer spider = RefundTest.equip(player, SkillSlots.IDENTITY, "wom:spider_techniques", SkillCategories.IDENTITY,
                WOMSkillDataKeys.WALL_GLIDE.get(), WOMSkillDataKeys.WALL_RUNNING.get());
        spider.getDataManager().setData(WOMSkillDataKeys.WALL_GLIDE.get(), true);
        WORLD.tick(3);
        // Wall glide turning on costs 10 from 1000, and the phantom ascent state above has no
        // effect on this charge.
        assertEquals(990, stamina.stamina());
    }
}
