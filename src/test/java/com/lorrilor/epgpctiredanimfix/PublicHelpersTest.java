/*
 * Calls the public helpers of the tired-animation mod against the running mods and checks their
 * answers. It first uses a player with 20 armor points while the armor cost stays disabled, then
 * empties the player's Paraglider stamina and hands them a category-less item.
 */
package com.lorrilor.epgpctiredanimfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lorrilor.epgpctiredanimfix.client.ParagliderStateBridge;
import com.lorrilor.epgpctiredanimfix.server.EpgpcReflection;
import com.lorrilor.testsupport.TestGame;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

class PublicHelpersTest {
    @Test
    void helpersAnswerFromTheRunningMods() {
        ServerPlayer player = TestGame.player();
        player.setArmorValue(20);
        assertEquals(30, WeaponCategoryCostHelper.resolveInnateLikeCost(player));
        assertEquals(60, ConfiguredAttackCostHelper.resolveBasicAttackCost(player, true));
        assertEquals(110, ConfiguredAttackCostHelper.resolveInnateSkillCost(player, new ResourceLocation("epicfight", "sweeping_edge")));
        assertEquals(30, ArmorCostHelper.adjustCost(player, 30));
        // The armor cost is disabled by default, so 20 armor points add nothing: adjustCost
        // returns 30 unchanged and extraCost is 0.
        assertEquals(0, ArmorCostHelper.extraCost(player, 30));
        assertTrue(EpgpcReflection.isAvailable());
        assertEquals(60, EpgpcReflection.computeSkillCost(new ResourceLocation("epicfight", "roll")));
        assertTrue(ParagliderStateBridge.canStartInnate(player));

        // Zero stamina together with an item without a weapon category leaves no innate-like cost
        // (null) and makes canStartInnate false.
        TestGame.stamina(player).setStamina(0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TestGame.item("epgpc_test:stick", null)));
        assertNull(WeaponCategoryCostHelper.resolveInnateLikeCost(player));
        assertEquals(0, ParagliderStateBridge.getCurrentStamina(player));
        assertFalse(ParagliderStateBridge.canStartInnate(player));
    }
}
