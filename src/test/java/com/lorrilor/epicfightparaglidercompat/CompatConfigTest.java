/*
 * Checks the common config file that the game writes, and how CompatTuning's ensure methods
 * rebuild its lists. reloadWith writes the given TOML, reloads it through the test host and reads
 * back what is then on disk. Each reload runs inside restoringConfig, so the started file comes
 * back afterwards. The cases cover default sections and costs, alias and duplicate handling in the
 * category lists, removal of retired dodge and passive entries, and topping up the Nightfall cost
 * lists. They also cover the ensure methods reporting no change on a complete config.
 */
package com.lorrilor.epicfightparaglidercompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.electronwill.nightconfig.core.Config;
import com.lorrilor.testsupport.TestGame;

import net.minecraft.resources.ResourceLocation;

/** The common config file and the list rules of CompatTuning's ensure methods. */
class CompatConfigTest {
    private static final String FILE = "epicfightparaglidercompat-common.toml";
    /**
     * The six category ids in the order they are added; missing entries follow this order.
     */
    private static final List<String> CATEGORIES = List.of("sword", "dagger", "longsword", "greatsword", "spear", "uchigatana");

    /** Writes the file (keys left out take their defaults) and reloads it as Forge does; answers what is on disk then. */
    private static Config reloadWith(String toml) {
        try {
            Files.writeString(TestGame.configFile(FILE), toml);
        } catch (IOException e) {
            // Rethrown unchecked, so the helper can be called inside the lambdas that
            // restoringConfig runs.
            throw new UncheckedIOException(e);
        }
        TestGame.HOST.reloadConfig(FILE);
        // The file is read back after the reload, so each assertion sees what the ensure methods
        // wrote to disk, not only what is held in memory.
        return TestGame.readConfig(FILE);
    }

    private static List<String> costs(List<String> ids, int cost) {
        // Builds "id=cost" entries in id order, e.g. ["sword", "dagger"] with 30 gives
        // ["sword=30", "dagger=30"].
        return ids.stream().map(id -> id + "=" + cost).toList();
    }

    @Test
    void commonConfigIsWrittenAndMissingDefaultsAreAddedBackOnLoadAndReload() {
        // The file as the game left it at startup, before any reload here.
        Config started = TestGame.readConfig(FILE);
        for (String section : List.of("general", "regenerative_skills", "nightfall", "weapons_of_miracles", "bks_weapon_arts",
                "weapon_categories", "awaken", "dodge_skills", "passive_skills", "guard_skills", "gui")) {
            assertTrue(started.contains(section), section);
        }
        assertEquals(30, started.<Integer>get("general.basic_attack_cost"));
        // The game started from a legacy file listing only "Swords" (TestGame): normalised on load.
        List<String> loadedCategories = started.get("weapon_categories.weapon_category_ids");
        assertEquals(Set.copyOf(CATEGORIES), Set.copyOf(loadedCategories));
        // The set comparison checks membership and the size check rules out duplicates, so the
        // legacy "Swords" entry did not survive next to "sword".
        assertEquals(6, loadedCategories.size());

        TestGame.restoringConfig(FILE, () -> {
            Config file = reloadWith("""
                    [weapon_categories]
                    weapon_category_ids = ["Swords"]
                    weapon_category_costs = []
                    weapon_category_dash_attack_costs = []
                    weapon_category_jump_attack_costs = []
                    weapon_category_innate_costs = []
                    [dodge_skills]
                    dodge_skill_ids = ["epicfight:roll"]
                    dodge_skill_costs = ["epicfight:roll=60"]
                    [weapons_of_miracles]
                    wom_weapon_item_ids = []
                    wom_weapon_costs = []
                    wom_dash_attack_costs = []
                    wom_jump_attack_costs = []
                    [nightfall]
                    nightfall_arts_skill_ids = []
                    nightfall_weapon_item_ids = ["efn:scythe"]
                    nightfall_weapon_costs = []
                    nightfall_dash_attack_costs = []
                    nightfall_jump_attack_costs = []
                    """);
            // "Swords" becomes sword, and the other five follow in CATEGORIES order.
            assertEquals(CATEGORIES, file.get("weapon_categories.weapon_category_ids"));
            // The empty cost lists are filled with each category's default: 30 basic, 30 dash, 60
            // jump and 110 innate.
            assertEquals(costs(CATEGORIES, 30), file.get("weapon_categories.weapon_category_costs"));
            assertEquals(costs(CATEGORIES, 30), file.get("weapon_categories.weapon_category_dash_attack_costs"));
            assertEquals(costs(CATEGORIES, 60), file.get("weapon_categories.weapon_category_jump_attack_costs"));
            assertEquals(costs(CATEGORIES, 110), file.get("weapon_categories.weapon_category_innate_costs"));

            List<String> dodges = file.get("dodge_skills.dodge_skill_ids");
            // The user's existing entry keeps first place, and the added dodge ids come after it.
            assertEquals("epicfight:roll", dodges.get(0));
            assertTrue(dodges.containsAll(List.of("epicfightx:step", "wom:dodge_master", "wom:ravager_force", "p1nero_ec:step")));
            assertTrue(file.<List<String>>get("dodge_skills.dodge_skill_costs").containsAll(List.of("epicfightx:roll=60", "wom:ender_obscuris=70", "wom:bull_charge=20")));

            List<String> wom = file.get("weapons_of_miracles.wom_weapon_item_ids");
            // An empty id list is filled with 27 weapons, each given 40 for basic and dash and 60
            // for jump.
            assertEquals(27, wom.size());
            assertEquals(costs(wom, 40), file.get("weapons_of_miracles.wom_weapon_costs"));
            assertEquals(costs(wom, 40), file.get("weapons_of_miracles.wom_dash_attack_costs"));
            assertEquals(costs(wom, 60), file.get("weapons_of_miracles.wom_jump_attack_costs"));

            // The empty arts list is filled with these six skill ids, in this order.
            assertEquals(List.of("efn:execution", "efn:judgementcutend", "efn:mortal_blade", "efn:summoned_sword_out", "efn:stomp", "efn:zansetsu"),
                    file.get("nightfall.nightfall_arts_skill_ids"));
            // The listed scythe gets 40 basic, 40 dash and 60 jump.
            assertEquals(List.of("efn:scythe=40"), file.get("nightfall.nightfall_weapon_costs"));
            assertEquals(List.of("efn:scythe=40"), file.get("nightfall.nightfall_dash_attack_costs"));
            assertEquals(List.of("efn:scythe=60"), file.get("nightfall.nightfall_jump_attack_costs"));
        });
    }

    @Test
    void aCompleteConfigIsNotRewritten() {
        // On the config as loaded, every ensure method answers false, meaning none had an entry to
        // add.
        assertFalse(CompatTuning.ensureDodgeSkillCostEntriesPresent());
        assertFalse(CompatTuning.ensureNightfallWeaponEntriesPresent());
        assertFalse(CompatTuning.ensureWeaponsOfMiraclesWeaponEntriesPresent());
        assertFalse(CompatTuning.ensureBasicAttackWeaponCategoryEntriesPresent());
    }

    /** Aliases resolve, the first entry of a key wins, existing entries keep value and place, none is added twice. */
    @Test
    void categoryListsAreNormalisedKeepingExistingEntries() {
        TestGame.restoringConfig(FILE, () -> {
            Config file = reloadWith("""
                    [weapon_categories]
                    weapon_category_ids = [" Spears ", "dagger"]
                    weapon_category_costs = [" Swords = 25 ", "sword=40"]
                    weapon_category_dash_attack_costs = []
                    weapon_category_jump_attack_costs = ["dagger=7"]
                    """);
            // " Spears " is trimmed and resolved to spear and keeps its place before dagger; the
            // missing categories follow in CATEGORIES order.
            assertEquals(List.of("spear", "dagger", "sword", "longsword", "greatsword", "uchigatana"), file.get("weapon_categories.weapon_category_ids"));
            // " Swords = 25 " becomes sword=25 and, as the first sword entry, wins, so "sword=40"
            // is dropped. The missing categories are then added at 30 in id-list order.
            assertEquals(List.of("sword=25", "spear=30", "dagger=30", "longsword=30", "greatsword=30", "uchigatana=30"),
                    file.get("weapon_categories.weapon_category_costs"));
            // A new dash entry copies the category's basic cost.
            assertEquals(List.of("spear=30", "dagger=30", "sword=25", "longsword=30", "greatsword=30", "uchigatana=30"),
                    file.get("weapon_categories.weapon_category_dash_attack_costs"));
            // dagger=7 keeps its value and first place; the others get 60 in id-list order.
            assertEquals(List.of("dagger=7", "spear=60", "sword=60", "longsword=60", "greatsword=60", "uchigatana=60"),
                    file.get("weapon_categories.weapon_category_jump_attack_costs"));
            // Lookups accept the alias form and answer what sword's entry holds.
            assertTrue(CompatTuning.isConfiguredBasicAttackWeaponCategory("Spears"));
            assertEquals(25, CompatTuning.configuredBasicAttackWeaponCategoryCost("Swords"));
        });
    }

    @Test
    void dodgeAndPassiveListsDropRetiredEntriesAndKeepUserValues() {
        TestGame.restoringConfig(FILE, () -> {
            Config file = reloadWith("""
                    [dodge_skills]
                    dodge_skill_costs = ["wom:ravager_force=10", "epicfightx:roll=99"]
                    [passive_skills]
                    passive_skill_ids = ["wom:manipulator", "epicfight:hypervitality"]
                    passive_skill_costs = ["wom:dodge_master=5", "epicfight:hypervitality=70"]
                    """);
            List<String> dodgeCosts = file.get("dodge_skills.dodge_skill_costs");
            // The user's 99 is kept in first place, and no default epicfightx:roll=60 is added
            // beside it.
            assertEquals("epicfightx:roll=99", dodgeCosts.get(0));
            assertTrue(dodgeCosts.contains("epicfightx:step=60"));
            // The retired ravager_force cost entry is removed, whatever its value.
            assertFalse(dodgeCosts.stream().anyMatch(entry -> entry.startsWith("wom:ravager_force") || entry.equals("epicfightx:roll=60")));
            // wom:manipulator and the wom:dodge_master cost are dropped, the user's
            // hypervitality=70 is kept, and the missing passives are added with their defaults.
            assertEquals(List.of("epicfight:hypervitality", "epicfight:phantom_ascent", "wom:spider_techniques"), file.get("passive_skills.passive_skill_ids"));
            assertEquals(List.of("epicfight:hypervitality=70", "epicfight:phantom_ascent=100", "wom:spider_techniques=10"), file.get("passive_skills.passive_skill_costs"));
            ResourceLocation ravager = new ResourceLocation("wom", "ravager_force");
            assertTrue(CompatTuning.isDodgeSkill(ravager));
            // ravager_force still counts as a dodge skill but no longer has a cost override.
            assertNull(CompatTuning.dodgeSkillCostOverride(ravager));
        });
    }

    /** Every listed Nightfall weapon gets one entry per cost list; the weapon id list itself is not topped up. */
    @Test
    void nightfallWeaponsGetTheirCostEntries() {
        TestGame.restoringConfig(FILE, () -> {
            Config file = reloadWith("""
                    [nightfall]
                    nightfall_weapon_item_ids = ["efn:scythe", "efn:new_blade"]
                    nightfall_weapon_costs = ["efn:new_blade=45"]
                    nightfall_dash_attack_costs = []
                    nightfall_jump_attack_costs = ["efn:scythe=70"]
                    """);
            assertEquals(List.of("efn:scythe", "efn:new_blade"), file.get("nightfall.nightfall_weapon_item_ids"));
            // The existing new_blade=45 stays first, and the scythe is appended at 40.
            assertEquals(List.of("efn:new_blade=45", "efn:scythe=40"), file.get("nightfall.nightfall_weapon_costs"));
            // The empty dash list is filled in id order, with new_blade copying its basic cost of
            // 45.
            assertEquals(List.of("efn:scythe=40", "efn:new_blade=45"), file.get("nightfall.nightfall_dash_attack_costs"));
            // The jump list does not copy the basic cost: scythe keeps its 70 and new_blade gets
            // the default 60.
            assertEquals(List.of("efn:scythe=70", "efn:new_blade=60"), file.get("nightfall.nightfall_jump_attack_costs"));
        });
    }
}
