/*
 * Checks that both configs load at game start with the legacy armor values migrated. It checks
 * that the legacy [general] armor_cost_* keys and the [armor_cost] section are merged into the new
 * common file, and that an existing common file is left alone. ArmorCostHelper scaling is checked
 * as well, including null, zero and negative input and clamping at Integer.MAX_VALUE.
 */
package com.lorrilor.epgpctiredanimfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.lorrilor.testsupport.TestGame;

import net.minecraft.server.level.ServerPlayer;

/** Configs at mod start, legacy armor cost migration and ArmorCostHelper's clamping. */
class ArmorCostConfigTest {
    private static final String COMMON = "epgpctiredanimfix-common.toml";
    private static final String LEGACY = "epicfightparaglidercompat-common.toml";

    /**
     * Runs the migration with that legacy compat file (null: none) and, unless keepCommon, no
     * common file; answers the common file afterwards (null: none). Both files are put back.
     */
    private static String migrate(String legacy, boolean keepCommon) {
        Path common = TestGame.configFile(COMMON);
        Path legacyFile = TestGame.configFile(LEGACY);
        try {
            // Both files are read before anything changes, so both must exist on entry; a missing
            // one ends in UncheckedIOException. The finally block then rewrites them, whatever the
            // migration did.
            String savedCommon = Files.readString(common);
            String savedLegacy = Files.readString(legacyFile);
            try {
                if (!keepCommon) {
                    Files.delete(common);
                }
                Files.deleteIfExists(legacyFile);
                if (legacy != null) {
                    Files.writeString(legacyFile, legacy);
                }
                ArmorCostConfig.migrateLegacyValuesIfNeeded();
                // A null result means the migration did not create a common file.
                return Files.exists(common) ? Files.readString(common) : null;
            } finally {
                Files.writeString(common, savedCommon);
                Files.writeString(legacyFile, savedLegacy);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Config toml(String text) {
        return new TomlParser().parse(text);
    }

    @Test
    void legacyArmorCostIsMigratedAndBothConfigsLoad() {
        // The game started with a legacy compat file holding [general] armor_cost_* (TestGame).
        Config common = TestGame.readConfig(COMMON);
        assertEquals(Boolean.FALSE, common.get("armor_cost.enabled"));
        assertEquals(0.05D, common.<Number>get("armor_cost.cost_per_armor_point").doubleValue());
        assertEquals(0.05D, ArmorCostConfig.costPerArmorPoint());
        assertEquals(Boolean.TRUE, TestGame.readConfig(ClientVisualConfig.FILE_NAME).get("better_combat.disable_animations_in_battle_mode"));
        assertTrue(ClientVisualConfig.disableBetterCombatAnimationsInBattleMode());
    }

    @Test
    void nothingIsWrittenWithoutLegacyValues() {
        assertNull(migrate(null, false));
        // A legacy file with no armor values under [general] or [armor_cost] produces no common
        // file; armor_cost_enabled under [gui] does not count.
        assertNull(migrate("[general]\n\tbasic_attack_cost = 30\n[gui]\n\tarmor_cost_enabled = true\n", false));
    }

    @Test
    void armorCostSectionWinsOverGeneralAndGeneralFillsGaps() {
        Config both = toml(migrate("[armor_cost]\n\tenabled = true # on\n\tcost_per_armor_point = 0.1\n"
                + "[general]\n\tarmor_cost_enabled = false\n\tarmor_cost_per_armor_point = 0.5\n", false));
        assertEquals(Boolean.TRUE, both.get("armor_cost.enabled"));
        assertEquals(0.1D, both.<Number>get("armor_cost.cost_per_armor_point").doubleValue());

        // Here [armor_cost] gives only enabled, so the cost comes from [general]. The integer 2
        // reads back as 2.0, and the upper-case TRUE still migrates as true.
        Config gap = toml(migrate("[general]\n\tarmor_cost_per_armor_point = 2\n[armor_cost]\n\tenabled = TRUE\n", false));
        assertEquals(Boolean.TRUE, gap.get("armor_cost.enabled"));
        assertEquals(2.0D, gap.<Number>get("armor_cost.cost_per_armor_point").doubleValue());
    }

    @Test
    void anExistingCommonFileIsNeverOverwritten() throws IOException {
        String before = Files.readString(TestGame.configFile(COMMON));
        // With keepCommon the common file is not deleted, and the migration must leave its text
        // byte for byte as it was.
        assertEquals(before, migrate("[armor_cost]\n\tenabled = true\n\tcost_per_armor_point = 1.0\n", true));
    }

    @Test
    void armorScalingIsClampedAndOnlyWhenEnabled() {
        ServerPlayer player = TestGame.player();
        player.setArmorValue(20);
        // The armor cost starts disabled, so 20 armor points leave the cost of 30 unchanged.
        assertEquals(30, ArmorCostHelper.adjustCost(player, 30));
        TestGame.restoringConfig(COMMON, () -> {
            TestGame.setConfig(COMMON, "enabled", "true");
            TestGame.setConfig(COMMON, "cost_per_armor_point", "0.05");
            // 20 points × 0.05 = 1.0 extra, so 30 × 2 = 60, of which extraCost reports the added
            // 30.
            assertEquals(60, ArmorCostHelper.adjustCost(player, 30));
            assertEquals(30, ArmorCostHelper.extraCost(player, 30));
            // A negative cost is passed through unchanged and adds nothing; a null player gets the
            // base cost.
            assertEquals(-5, ArmorCostHelper.adjustCost(player, -5));
            assertEquals(0, ArmorCostHelper.extraCost(player, -5));
            assertEquals(30, ArmorCostHelper.adjustCost(null, 30));
            player.setArmorValue(1);
            // 10 × (1 + 0.05) = 10.5, which comes back as 11.
            assertEquals(11, ArmorCostHelper.adjustCost(player, 10));
            player.setArmorValue(0);
            assertEquals(30, ArmorCostHelper.adjustCost(player, 30));
            player.setArmorValue(20);
            TestGame.setConfig(COMMON, "cost_per_armor_point", "10000.0");
            // 1,000,000 × (1 + 20 × 10000) is far above int range, so the cost is clamped to
            // Integer.MAX_VALUE and extraCost is the clamped value minus the base.
            assertEquals(Integer.MAX_VALUE, ArmorCostHelper.adjustCost(player, 1_000_000));
            assertEquals(Integer.MAX_VALUE - 1_000_000, ArmorCostHelper.extraCost(player, 1_000_000));
        });
    }
}
