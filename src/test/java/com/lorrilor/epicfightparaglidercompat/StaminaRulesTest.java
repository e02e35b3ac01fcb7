/*
 * Writes stamina rule files into data packs under the game folder, reloads data, and checks the
 * costs that StaminaRulesReloader's Rules answers. Each file sits at
 * data/<namespace>/epicfight_paraglider_stamina/<path>.json inside a pack. Files are merged by id,
 * and costs are rounded up, kept at or above a minimum, and floored at zero. removePacks deletes
 * every pack and reloads after each test, so the rules fall back to their defaults and no pack is
 * seen by a later test.
 */
package com.lorrilor.epicfightparaglidercompat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Data-pack stamina rules and StaminaRulesReloader's merging and rounding. */
class StaminaRulesTest {
    /**
     * The packs folder under the shared game folder; it may not exist until rule first writes into
     * it.
     */
    private static final Path DATAPACKS = TestGame.HOST.gameDir().resolve("datapacks");
    private static final ResourceLocation ROLL = new ResourceLocation("epicfight", "roll");
    private static final Item OTHER = new Item(new Item.Properties());

    /** Puts data/<file id namespace>/epicfight_paraglider_stamina/<path>.json into the data pack. */
    private static void rule(String pack, String fileId, String json) throws IOException {
        ResourceLocation id = new ResourceLocation(fileId);
        // Splits the file id with m_135827_ and m_135815_: the first names the data folder, the
        // second the JSON file.
        Path file = DATAPACKS.resolve(pack).resolve("data").resolve(id.m_135827_())
                .resolve("epicfight_paraglider_stamina").resolve(id.m_135815_() + ".json");
        // Creates the pack and data folders the first time a file goes into them.
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    private static StaminaRulesReloader.Rules reload() {
        // Rules are read from the reloader only after the data reload, so the returned object
        // reflects the packs now on disk.
        TestGame.HOST.reloadData();
        return StaminaRulesReloader.INSTANCE.getRules();
    }

    @AfterEach
    void removePacks() throws IOException {
        if (Files.exists(DATAPACKS)) {
            try (Stream<Path> files = Files.walk(DATAPACKS)) {
                // Reverse order lists each path before its parent, so every folder is already
                // empty when Files.delete reaches it.
                for (Path path : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(path);
                }
            }
        }
        // Reloads even when no pack existed, so the rules go back to their defaults for the next
        // test.
        TestGame.HOST.reloadData();
    }

    @Test
    void dataPackRulesAnswerTheCostsAndGoAwayWithThePack() throws IOException {
        rule("stamina", "epgpc_test:rules", """
                {"epic_stamina_to_paraglider": 1.5, "default_basic_attack_cost": 9,
                 "basic_attack_weapons": {"Bad Id!": 50, "minecraft:iron_sword": 12},
                 "weapons": {"minecraft:iron_sword": {"skill_multiplier": 2.0, "skill_flat_bonus": -1}},
                 "skills": {"epicfight:roll": {"multiplier": 1.5, "flat_bonus": 1}}}
                """);
        StaminaRulesReloader.Rules rules = reload();
        // The iron sword's 12 is still read even though the same map holds the malformed id "Bad
        // Id!", and an item without an entry gets the default 9.
        assertEquals(12, rules.computeBasicAttackCost(TestGame.SWORD));
        assertEquals(9, rules.computeBasicAttackCost(OTHER));
        // 3.2 x 1.5 = 4.8, rounded up to 5.
        assertEquals(5, rules.computeConvertedEpicStaminaCost(3.2F));
        // 4 x 1.5 = 6; roll x 1.5 + 1 = 10; sword x 2 - 1 = 19.
        assertEquals(19, rules.computeSkillCost(ROLL, TestGame.SWORD, 4.0F, true));

        // Deleting the pack and reloading drops every rule: the sword's basic attack then costs 1,
        // and the roll keeps its Epic Fight cost of 4 unchanged.
        removePacks();
        rules = StaminaRulesReloader.INSTANCE.getRules();
        assertEquals(1, rules.computeBasicAttackCost(TestGame.SWORD));
        assertEquals(4, rules.computeSkillCost(ROLL, TestGame.SWORD, 4.0F, true));
    }

    /**
     * Files merge by id (not by pack, nor by the listener's hash order, which puts "late" first): a
     * scalar is overwritten, a weapon or skill entry only in the fields set.
     */
    @Test
    void laterIdsWinAndPartialEntriesMerge() throws IOException {
        rule("z_pack", "epgpc_test:early", """
                {"default_basic_attack_cost": 7, "epic_stamina_to_paraglider": 2.0,
                 "weapons": {"minecraft:iron_sword": {"basic_attack_cost": 20, "skill_multiplier": 3.0}},
                 "skills": {"epicfight:roll": {"multiplier": 2.0}, "epicfight:step": {"cost": 40}}}
                """);
        rule("a_pack", "epgpc_test:late", """
                {"default_basic_attack_cost": 8,
                 "basic_attack_weapons": {"minecraft:iron_sword": 99},
                 "weapons": {"minecraft:iron_sword": {"skill_flat_bonus": 1}},
                 "skills": {"epicfight:roll": {"flat_bonus": 3}, "epicfight:step": {"multiplier": 5.0}}}
                """);
        StaminaRulesReloader.Rules rules = reload();
        // The id late sorts after early, so its default of 8 overwrites 7 even though a_pack sorts
        // before z_pack.
        assertEquals(8, rules.computeBasicAttackCost(OTHER));
        // The weapons entry's basic_attack_cost of 20 is expected to win over the 99 in
        // basic_attack_weapons.
        assertEquals(20, rules.computeBasicAttackCost(TestGame.SWORD));
        // 1 x 2 = 2; roll x 2 + 3 = 7; sword x 3 + 1 = 22.
        assertEquals(22, rules.computeSkillCost(ROLL, TestGame.SWORD, 1.0F, true));
        // The step cost replaces the base; the later multiplier does not apply on top of it.
        assertEquals(40, rules.computeSkillCost(new ResourceLocation("epicfight", "step"), OTHER, 1.0F, true));
    }

    @Test
    void costsRoundUpKeepTheMinimumAndNeverGoBelowZero() throws IOException {
        rule("stamina", "epgpc_test:rounding", """
                {"minimum_cost": 2, "epic_stamina_to_paraglider": 1.5, "default_non_stamina_skill_cost": 6,
                 "skills": {"epicfight:roll": {"flat_bonus": -10}}}
                """);
        StaminaRulesReloader.Rules rules = reload();
        // 3.2 x 1.5 = 4.8 rounds up to 5, while 2 x 1.5 = 3 is kept as it is.
        assertEquals(5, rules.computeConvertedEpicStaminaCost(3.2F));
        assertEquals(3, rules.computeConvertedEpicStaminaCost(2.0F));
        // 0.1 x 1.5 = 0.15 rounds up to 1 and the minimum raises it to 2; a cost of zero or below
        // gives 0, not the minimum.
        assertEquals(2, rules.computeConvertedEpicStaminaCost(0.1F));
        assertEquals(0, rules.computeConvertedEpicStaminaCost(0.0F));
        assertEquals(0, rules.computeConvertedEpicStaminaCost(-3.0F));
        // 0.5 x 1.5 = 0.75 goes up to the minimum of 2; with the last argument false, the Epic
        // Fight cost of 40 plays no part and the default non-stamina cost of 6 is charged.
        assertEquals(2, rules.computeSkillCost(new ResourceLocation("epicfight", "step"), OTHER, 0.5F, true));
        assertEquals(6, rules.computeSkillCost(new ResourceLocation("epicfight", "step"), OTHER, 40.0F, false));
        // 4 x 1.5 - 10 is below zero: 0, not the minimum.
        assertEquals(0, rules.computeSkillCost(ROLL, OTHER, 4.0F, true));
    }
}
