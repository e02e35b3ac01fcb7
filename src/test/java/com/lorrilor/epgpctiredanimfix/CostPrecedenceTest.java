/*
 * Resolves attack and skill costs for players holding chosen main-hand and off-hand items and
 * compares them with expected numbers, showing which source wins. The before-each hook sets four
 * CompatTuning overrides to distinct values, so a fallback to a default is visible in the number,
 * and the after-each hook clears them. The last test rewrites guard_parry_skill_ids in the legacy
 * compat config to see which category decides a skill listed more than once.
 */
package com.lorrilor.epgpctiredanimfix;

import static org.junit.jupiter.api.Assertions.assertEquals;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.lorrilor.epgpctiredanimfix.ConfiguredAttackCostHelper.AttackKind;
import com.lorrilor.epicfightparaglidercompat.CompatTuning;
import com.lorrilor.testsupport.TestGame;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.world.capabilities.item.CapabilityItem.WeaponCategories;

/**
 * Cost lookup precedence of ConfiguredAttackCostHelper and of the compat mod's computeSkillCost
 * (reached through resolveInnateSkillCost), with default costs made distinct by overrides:
 * basic_attack_cost 45, jump_attack_cost 75, innate_skill_cost 200, dodge_skill_cost 65.
 */
class CostPrecedenceTest {
    private static final Item STICK = item("minecraft:cfg_stick", null);
    private static final Item NIGHTFALL = item("efn:cfg_blade", WeaponCategories.SWORD);
    private static final Item WOM = item("wom:solar", WeaponCategories.SWORD);

    private static Item item(String id, WeaponCategories category) {
        // An item already registered under that id is reused, because the registry is shared by
        // every test in the same running game.
        Item registered = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        return registered != null ? registered : TestGame.item(id, category);
    }

    private static ItemStack stack(String name) {
        return switch (name) {
            case "sword" -> new ItemStack(TestGame.SWORD);
            // art_sword and art_nightfall differ from sword and nightfall only by the CompoundTag
            // holding a BKArt entry of bk:cfg_art that is passed to the stack.
            case "art_sword", "art_nightfall" -> {
                ItemStack stack = new ItemStack(name.equals("art_sword") ? TestGame.SWORD : NIGHTFALL);
                CompoundTag tag = new CompoundTag();
                tag.m_128359_("BKArt", "bk:cfg_art");
                stack.m_41751_(tag);
                yield stack;
            }
            case "stick" -> new ItemStack(STICK);
            case "nightfall" -> new ItemStack(NIGHTFALL);
            case "wom" -> new ItemStack(WOM);
            // Any other name, such as "empty", yields an empty hand.
            default -> ItemStack.EMPTY;
        };
    }

    private static ServerPlayer holding(String main, String off) {
        ServerPlayer player = TestGame.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack(main));
        player.setItemInHand(InteractionHand.OFF_HAND, stack(off));
        return player;
    }

    @BeforeEach
    void distinctDefaults() {
        // Shared static overrides; clearOverrides after each test keeps these values from leaking
        // into other test classes.
        CompatTuning.setBasicAttackOverride(45);
        CompatTuning.setJumpAttackOverride(75);
        CompatTuning.setInnateSkillOverride(200);
        CompatTuning.setDodgeSkillOverride(65);
    }

    @AfterEach
    void clearOverrides() {
        CompatTuning.clearOverrides();
    }

    /** A BK art, then Nightfall, then Weapons of Miracles, then the category, then the default; main hand first. */
    @ParameterizedTest
    @CsvSource({
            "sword, empty, BASIC, 30",
            "sword, empty, JUMP, 60",
            "stick, empty, BASIC, 45",
            "stick, empty, DASH, 45",
            "stick, empty, JUMP, 75",
            "art_sword, empty, BASIC, 40",
            "art_nightfall, empty, JUMP, 40",
            "nightfall, empty, BASIC, 140",
            "nightfall, empty, JUMP, 60",
            "wom, empty, BASIC, 40",
            "stick, wom, BASIC, 40",
            "sword, wom, BASIC, 30"
    })
    void attackCost(String main, String off, AttackKind kind, int cost) {
        // Reading the rows: stick BASIC 45 and JUMP 75 are the overrides; art_nightfall JUMP 40
        // shows the art beats Nightfall; nightfall is 140 for BASIC but 60 for JUMP, taken from
        // the sword category. A wom off hand decides only when the main hand gives nothing:
        // stick+wom 40, but sword+wom 30.
        assertEquals(cost, ConfiguredAttackCostHelper.resolveBasicAttackCost(holding(main, off), kind));
    }

    /** A BK art, then the category's innate cost, then the skill: arts, guard, dodge, passive, innate. */
    @ParameterizedTest
    @CsvSource({
            "art_sword, epicfight:roll, 120",
            "sword, epicfight:roll, 110",
            "stick, efn:execution, 150",
            "stick, epicfight:impact_guard, 50",
            "stick, epicfight:roll, 60",
            "stick, wom:ravager_force, 65",
            "stick, epicfight:phantom_ascent, 100",
            "stick, epicfight_awaken:darknight_pursuiters, 200",
            "stick, epicfight:sweeping_edge, 200",
            "stick, , 0"
    })
    void skillCost(String main, String skill, int cost) {
        // An empty CSV cell arrives as null, so the last row passes a null skill id and expects 0.
        // The sword row shows the category's innate cost of 110 beating the roll's own 60, and
        // sweeping_edge falls through to the innate_skill_cost override of 200.
        ResourceLocation skillId = skill == null ? null : new ResourceLocation(skill);
        assertEquals(cost, ConfiguredAttackCostHelper.resolveInnateSkillCost(holding(main, "empty"), skillId));
    }

    @Test
    void listedInSeveralCategoriesTheEarlierCategoryDecides() {
        String file = "epicfightparaglidercompat-common.toml";
        TestGame.restoringConfig(file, () -> {
            TestGame.setConfig(file, "guard_parry_skill_ids", "[\"epicfight:guard\", \"epicfight:roll\", \"efn:execution\"]");
            TestGame.setConfig(file, "darknight_pursuiters_skill_cost", "5");
            ServerPlayer player = holding("stick", "empty");
            // With roll also listed among guard_parry_skill_ids it costs 80 instead of 60, while
            // execution keeps its 150. darknight_pursuiters takes the configured 5 in place of the
            // 200 default.
            assertEquals(80, ConfiguredAttackCostHelper.resolveInnateSkillCost(player, new ResourceLocation("epicfight", "roll")));
            assertEquals(150, ConfiguredAttackCostHelper.resolveInnateSkillCost(player, new ResourceLocation("efn", "execution")));
            assertEquals(5, ConfiguredAttackCostHelper.resolveInnateSkillCost(player, new ResourceLocation("epicfight_awaken", "darknight_pursuiters")));
        });
    }
}
