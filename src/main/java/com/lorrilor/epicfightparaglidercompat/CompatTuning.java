/*
 * Holds the stamina-cost tuning for skills, attacks and weapons as one Forge config spec built by
 * the nested Values class, plus runtime override fields and lookups that combine the two. The
 * override getters return a set override first and fall back to the config value. The per-item,
 * per-skill and per-category lookups parse 'id=cost' strings from the config lists on every call
 * and fall back to a global cost when no entry matches. The ensure* methods copy selected lists,
 * drop some entries, append missing defaults, write back only the lists their size checks mark as
 * changed, then call SPEC.save() and report whether they did. Values is built once in the static
 * initializer, so its constructor may only call static helpers that never read VALUES or SPEC.
 */
package com.lorrilor.epicfightparaglidercompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.commons.lang3.tuple.Pair;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;

/**
 * All state is static: SPEC and VALUES are fixed once by the static initializer, while the
 * override fields change at runtime through the setters and clearOverrides.
 */
public final class CompatTuning {
    /**
     * The built spec that owns every entry held by VALUES; the ensure* methods call its save()
     * after setting list values so the file matches memory.
     */
    public static final ForgeConfigSpec SPEC;
    /**
     * Handles to each config entry; reads go through get() at call time, so every lookup reflects
     * the config as currently loaded rather than a cached copy.
     */
    private static final Values VALUES;
    /**
     * Each override is null when unset, and a non-null value replaces the matching config value in
     * its getter. The fields are volatile and each override getter copies one into a local before
     * testing it, so the null check and the returned value come from the same read even if
     * clearOverrides runs on another thread.
     */
    private static volatile Integer basicAttackOverride;
    private static volatile Integer jumpAttackOverride;
    private static volatile Integer innateSkillOverride;
    private static volatile Integer dodgeSkillOverride;
    private static volatile Integer passiveSkillOverride;
    private static volatile Integer guardParrySkillOverride;
    private static volatile Integer nightfallBasicAttackOverride;
    private static volatile Integer yamatoAngelDashOverride;
    private static volatile Integer nightfallArtsSkillOverride;
    /**
     * Held in seconds, not ticks; regenDelayTicks multiplies by 20 when it reads this field.
     */
    private static volatile Integer regenDelayOverrideSeconds;
    private static volatile Integer technicianRefundOverride;
    private static volatile Integer staminaPillagerRefundRateOverride;
    private static volatile Integer staminaPillagerMaxRefundOverride;
    /**
     * The setters clamp these at zero but do not hold them to the upper bounds of the config
     * ranges, so an override can carry a value the config file would reject, such as a dopamine
     * multiplier above 100.
     */
    private static volatile Double dopamineRefundMultiplierOverride;
    private static volatile Double manipulatorPerfectBlockRefundRateOverride;
    private static volatile Double manipulatorNormalBlockRefundRateOverride;

    static {
        // configure passes a fresh builder to Values::new and then builds the spec from everything
        // that constructor defined, returning both as a Pair; VALUES and SPEC stay null until
        // these two assignments run.
        Pair<Values, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Values::new);
        VALUES = pair.getLeft();
        SPEC = pair.getRight();
    }

    private CompatTuning() {
    }

    /**
     * Tops up four lists: dodge skill ids, dodge skill costs, passive skill ids and passive skill
     * costs. Each list is copied without nulls, some entries are dropped, missing defaults are
     * appended at the end, and a list is written back only when its flag below is true. One save
     * follows all writes. When no flag is set it returns false and saves nothing, so repeated
     * calls on a complete config do no work.
     */
    public static boolean ensureDodgeSkillCostEntriesPresent() {
        List<String> dodgeSkillIds = new ArrayList<>();

        // Copying into a fresh ArrayList lets defaults be appended without touching the stored
        // list until set() is called; null entries are left out of the copy.
        for (String entry : VALUES.dodgeSkillIds.get()) {
            if (entry != null) {
                dodgeSkillIds.add(entry);
            }
        }

        // Taken after null filtering, so the dodge id flag turns true only when a default id is
        // appended below.
        int originalDodgeSkillIdCount = dodgeSkillIds.size();

        // A default is appended only when no entry equals it exactly, so an id the user already
        // lists keeps its position, and a default removed by hand is appended again on the next
        // call.
        addIdDefaultIfMissing(dodgeSkillIds, "epicfightx:step");
        addIdDefaultIfMissing(dodgeSkillIds, "epicfightx:roll");
        addIdDefaultIfMissing(dodgeSkillIds, "wom:ender_obscuris");
        addIdDefaultIfMissing(dodgeSkillIds, "wom:dodge_master");
        addIdDefaultIfMissing(dodgeSkillIds, "wom:ravager_force");
        addIdDefaultIfMissing(dodgeSkillIds, "wom:ravanger_force");
        addIdDefaultIfMissing(dodgeSkillIds, "wom:bull_charge");
        addIdDefaultIfMissing(dodgeSkillIds, "wom:punishment_kick");
        addIdDefaultIfMissing(dodgeSkillIds, "wom:time_travel");
        addIdDefaultIfMissing(dodgeSkillIds, "cdmoveset:sstep");
        addIdDefaultIfMissing(dodgeSkillIds, "cdmoveset:wolf_dodge");
        addIdDefaultIfMissing(dodgeSkillIds, "p1nero_ec:step");

        List<String> dodgeSkillCosts = new ArrayList<>();

        for (String entry : VALUES.dodgeSkillCosts.get()) {
            // Cost entries for the two ravager force ids are discarded on every call, while the
            // same ids are still added to the dodge id list above; once this list is written back,
            // dodgeSkillCostOverride finds no entry for them.
            if (entry == null || isRemovedDodgeSkillCostEntry(entry)) {
                continue;
            }

            dodgeSkillCosts.add(entry);
        }

        // Counted after the ravager entries are removed, so the flag below compares only with this
        // count and turns true when a default cost is appended.
        int originalDodgeSkillCostCount = dodgeSkillCosts.size();

        // A default cost is skipped when any entry already starts with "id=", so an existing user
        // cost such as "epicfightx:step=45" keeps its value. The ravager force ids receive no
        // default cost here.
        addCostDefaultIfMissing(dodgeSkillCosts, "epicfightx:step", 60);
        addCostDefaultIfMissing(dodgeSkillCosts, "epicfightx:roll", 60);
        addCostDefaultIfMissing(dodgeSkillCosts, "wom:ender_obscuris", 70);
        addCostDefaultIfMissing(dodgeSkillCosts, "wom:dodge_master", 60);
        addCostDefaultIfMissing(dodgeSkillCosts, "wom:punishment_kick", 20);
        addCostDefaultIfMissing(dodgeSkillCosts, "wom:time_travel", 60);
        addCostDefaultIfMissing(dodgeSkillCosts, "wom:bull_charge", 20);
        addCostDefaultIfMissing(dodgeSkillCosts, "cdmoveset:sstep", 60);
        addCostDefaultIfMissing(dodgeSkillCosts, "cdmoveset:wolf_dodge", 60);
        addCostDefaultIfMissing(dodgeSkillCosts, "p1nero_ec:step", 60);

        List<String> passiveSkillIds = new ArrayList<>();

        for (String entry : VALUES.passiveSkillIds.get()) {
            // The dodge_master and manipulator ids are removed from the passive id list on every
            // call; dodge_master stays among the dodge ids above, so it is counted as a dodge and
            // not a passive.
            if (entry == null || "wom:dodge_master".equals(entry) || "wom:manipulator".equals(entry)) {
                continue;
            }

            passiveSkillIds.add(entry);
        }

        // Counted after removal, so on its own it only reveals appended defaults; the flag below
        // also checks the stored size.
        int originalPassiveSkillIdCount = passiveSkillIds.size();

        addIdDefaultIfMissing(passiveSkillIds, "epicfight:phantom_ascent");
        addIdDefaultIfMissing(passiveSkillIds, "wom:spider_techniques");

        List<String> passiveSkillCosts = new ArrayList<>();

        for (String entry : VALUES.passiveSkillCosts.get()) {
            if (entry == null) {
                continue;
            }

            // hasSkillId compares the trimmed text before the first '=', so "wom:manipulator = 30"
            // is removed as well, while an entry with no '=' is kept.
            if (hasSkillId(entry, "wom:dodge_master") || hasSkillId(entry, "wom:manipulator")) {
                continue;
            }

            passiveSkillCosts.add(entry);
        }

        // Like the passive id count, this alone cannot see entries removed above, which is why the
        // flag also uses the stored size.
        int originalPassiveSkillCostCount = passiveSkillCosts.size();

        addCostDefaultIfMissing(passiveSkillCosts, "epicfight:phantom_ascent", 100);
        addCostDefaultIfMissing(passiveSkillCosts, "wom:spider_techniques", 10);

        // Dodge flags compare only with the counts taken after filtering. The passive flags also
        // compare with the stored list size, because removing dodge_master or manipulator shrinks
        // the copy without appending anything: a stored list of 3 that loses one entry and gains
        // none gives 2 against 3 and is written back.
        boolean changedDodgeSkillIds = dodgeSkillIds.size() != originalDodgeSkillIdCount;
        boolean changedDodgeSkillCosts = dodgeSkillCosts.size() != originalDodgeSkillCostCount;
        boolean changedPassiveSkillIds = passiveSkillIds.size() != VALUES.passiveSkillIds.get().size()
                || passiveSkillIds.size() != originalPassiveSkillIdCount;
        boolean changedPassiveSkillCosts = passiveSkillCosts.size() != VALUES.passiveSkillCosts.get().size()
                || passiveSkillCosts.size() != originalPassiveSkillCostCount;

        // Nothing appended and nothing removed from the passive lists, so the config is left
        // untouched and no save is made.
        if (!changedDodgeSkillIds && !changedDodgeSkillCosts && !changedPassiveSkillIds && !changedPassiveSkillCosts) {
            return false;
        }

        // Each list is set only when its own flag is true, so untouched lists keep their stored
        // objects.
        if (changedDodgeSkillIds) {
            VALUES.dodgeSkillIds.set(dodgeSkillIds);
        }

        if (changedDodgeSkillCosts) {
            VALUES.dodgeSkillCosts.set(dodgeSkillCosts);
        }

        if (changedPassiveSkillIds) {
            VALUES.passiveSkillIds.set(passiveSkillIds);
        }

        if (changedPassiveSkillCosts) {
            VALUES.passiveSkillCosts.set(passiveSkillCosts);
        }

        // One save covers every list set above; the true result tells the caller a write happened.
        SPEC.save();
        return true;
    }

    /**
     * Tops up the nightfall arts skill ids and the three per-weapon nightfall cost lists. The
     * weapon id list is read but never extended or written, so cost defaults are added only for
     * weapons already listed there. For a listed weapon without a basic entry the basic default is
     * 40; its dash default copies that weapon's basic cost as it stands after the basic defaults,
     * and its jump default is the current nightfall_jump_attack_stamina.
     */
    public static boolean ensureNightfallWeaponEntriesPresent() {
        List<String> weaponIds = new ArrayList<>();

        // Weapon ids drive the loop below; null entries are skipped so addCostDefaultIfMissing
        // never builds a "null=" prefix from them.
        for (String entry : VALUES.nightfallWeaponItemIds.get()) {
            if (entry != null) {
                weaponIds.add(entry);
            }
        }

        List<String> nightfallArtsSkillIds = new ArrayList<>();

        for (String entry : VALUES.nightfallArtsSkillIds.get()) {
            if (entry != null) {
                nightfallArtsSkillIds.add(entry);
            }
        }

        // Taken after null filtering; the arts flag below also compares with the stored size, so
        // dropped null entries count as a change too.
        int originalNightfallArtsSkillIdCount = nightfallArtsSkillIds.size();

        // Arts ids removed from the config by hand are appended again here on each call.
        addIdDefaultIfMissing(nightfallArtsSkillIds, "efn:execution");
        addIdDefaultIfMissing(nightfallArtsSkillIds, "efn:judgementcutend");
        addIdDefaultIfMissing(nightfallArtsSkillIds, "efn:mortal_blade");
        addIdDefaultIfMissing(nightfallArtsSkillIds, "efn:summoned_sword_out");
        addIdDefaultIfMissing(nightfallArtsSkillIds, "efn:stomp");
        addIdDefaultIfMissing(nightfallArtsSkillIds, "efn:zansetsu");

        List<String> basicCosts = new ArrayList<>();

        for (String entry : VALUES.nightfallWeaponCosts.get()) {
            if (entry != null) {
                basicCosts.add(entry);
            }
        }

        List<String> dashCosts = new ArrayList<>();

        for (String entry : VALUES.nightfallDashWeaponCosts.get()) {
            if (entry != null) {
                dashCosts.add(entry);
            }
        }

        List<String> jumpCosts = new ArrayList<>();

        for (String entry : VALUES.nightfallJumpWeaponCosts.get()) {
            if (entry != null) {
                jumpCosts.add(entry);
            }
        }

        // Counts are taken before the per-weapon loop, so any entry the loop appends makes the new
        // size differ from them.
        int originalBasicCostCount = basicCosts.size();
        int originalDashCostCount = dashCosts.size();
        int originalJumpCostCount = jumpCosts.size();

        for (String weaponId : weaponIds) {
            addCostDefaultIfMissing(basicCosts, weaponId, 40);
            // Runs after the basic default for the same weapon, so the lookup normally finds a
            // basic entry. Example: a new weapon "efn:x" gets "efn:x=40" in basicCosts, the lookup
            // returns 40 and dashCosts gains "efn:x=40"; had basicCosts already held "efn:x=55",
            // the dash default would be 55. nightfallBasicAttackCost(), override included, is used
            // only when no basic entry matches.
            addCostDefaultIfMissing(dashCosts, weaponId, findConfiguredStringCost(basicCosts, weaponId, nightfallBasicAttackCost()));
            // New jump entries take nightfall_jump_attack_stamina.
            addCostDefaultIfMissing(jumpCosts, weaponId, nightfallJumpAttackCost());
        }

        // Each flag is true when the list gained defaults or lost null entries relative to the
        // stored list.
        boolean changedNightfallArtsSkillIds = nightfallArtsSkillIds.size() != VALUES.nightfallArtsSkillIds.get().size()
                || nightfallArtsSkillIds.size() != originalNightfallArtsSkillIdCount;
        boolean changedBasicCosts = basicCosts.size() != VALUES.nightfallWeaponCosts.get().size()
                || basicCosts.size() != originalBasicCostCount;
        boolean changedDashCosts = dashCosts.size() != VALUES.nightfallDashWeaponCosts.get().size()
                || dashCosts.size() != originalDashCostCount;
        boolean changedJumpCosts = jumpCosts.size() != VALUES.nightfallJumpWeaponCosts.get().size()
                || jumpCosts.size() != originalJumpCostCount;

        // No change in any of the four lists, so no set and no save.
        if (!changedNightfallArtsSkillIds && !changedBasicCosts && !changedDashCosts && !changedJumpCosts) {
            return false;
        }

        if (changedNightfallArtsSkillIds) {
            VALUES.nightfallArtsSkillIds.set(nightfallArtsSkillIds);
        }

        if (changedBasicCosts) {
            VALUES.nightfallWeaponCosts.set(basicCosts);
        }

        if (changedDashCosts) {
            VALUES.nightfallDashWeaponCosts.set(dashCosts);
        }

        if (changedJumpCosts) {
            VALUES.nightfallJumpWeaponCosts.set(jumpCosts);
        }

        // Saves once after the changed lists have been set.
        SPEC.save();
        return true;
    }

    /**
     * Follows the nightfall method, except that the weapon id list is itself topped up from
     * addWeaponsOfMiraclesWeaponDefaults and written back, so every default weapon gets cost
     * entries and a default id removed from the config is appended again on the next call. Basic
     * defaults are 40, dash defaults copy the weapon's basic cost, and jump defaults use
     * wom_jump_attack_stamina.
     */
    public static boolean ensureWeaponsOfMiraclesWeaponEntriesPresent() {
        List<String> weaponIds = new ArrayList<>();

        for (String entry : VALUES.weaponsOfMiraclesWeaponItemIds.get()) {
            if (entry != null) {
                weaponIds.add(entry);
            }
        }

        // Taken before the defaults are appended, so the flag sees any added weapon id.
        int originalWeaponIdCount = weaponIds.size();

        addWeaponsOfMiraclesWeaponDefaults(weaponIds);

        List<String> basicCosts = new ArrayList<>();

        for (String entry : VALUES.weaponsOfMiraclesWeaponCosts.get()) {
            if (entry != null) {
                basicCosts.add(entry);
            }
        }

        List<String> dashCosts = new ArrayList<>();

        for (String entry : VALUES.weaponsOfMiraclesDashWeaponCosts.get()) {
            if (entry != null) {
                dashCosts.add(entry);
            }
        }

        List<String> jumpCosts = new ArrayList<>();

        for (String entry : VALUES.weaponsOfMiraclesJumpWeaponCosts.get()) {
            if (entry != null) {
                jumpCosts.add(entry);
            }
        }

        int originalBasicCostCount = basicCosts.size();
        int originalDashCostCount = dashCosts.size();
        int originalJumpCostCount = jumpCosts.size();

        // The loop runs over the topped-up id list, so defaults just appended also get cost
        // entries in the same call.
        for (String weaponId : weaponIds) {
            addCostDefaultIfMissing(basicCosts, weaponId, 40);
            // Same ordering as in the nightfall method: the dash default copies the basic cost
            // found for this weapon, falling back to wom_stamina only when none matches.
            addCostDefaultIfMissing(dashCosts, weaponId, findConfiguredStringCost(basicCosts, weaponId, weaponsOfMiraclesBasicAttackCost()));
            addCostDefaultIfMissing(jumpCosts, weaponId, weaponsOfMiraclesJumpAttackCost());
        }

        // The stored-size comparison also catches null entries dropped during copying.
        boolean changedWeaponIds = weaponIds.size() != VALUES.weaponsOfMiraclesWeaponItemIds.get().size()
                || weaponIds.size() != originalWeaponIdCount;
        boolean changedBasicCosts = basicCosts.size() != VALUES.weaponsOfMiraclesWeaponCosts.get().size()
                || basicCosts.size() != originalBasicCostCount;
        boolean changedDashCosts = dashCosts.size() != VALUES.weaponsOfMiraclesDashWeaponCosts.get().size()
                || dashCosts.size() != originalDashCostCount;
        boolean changedJumpCosts = jumpCosts.size() != VALUES.weaponsOfMiraclesJumpWeaponCosts.get().size()
                || jumpCosts.size() != originalJumpCostCount;

        if (!changedWeaponIds && !changedBasicCosts && !changedDashCosts && !changedJumpCosts) {
            return false;
        }

        if (changedWeaponIds) {
            VALUES.weaponsOfMiraclesWeaponItemIds.set(weaponIds);
        }

        if (changedBasicCosts) {
            VALUES.weaponsOfMiraclesWeaponCosts.set(basicCosts);
        }

        if (changedDashCosts) {
            VALUES.weaponsOfMiraclesDashWeaponCosts.set(dashCosts);
        }

        if (changedJumpCosts) {
            VALUES.weaponsOfMiraclesJumpWeaponCosts.set(jumpCosts);
        }

        SPEC.save();
        return true;
    }

    /**
     * Rebuilds the category id list and four per-category cost lists in normalized form. Ids pass
     * through normalizeWeaponCategoryId, so "Swords" is stored as "sword". Cost entries are
     * re-parsed with normalized keys, negative costs raised to 0, and only the first entry per
     * category kept; entries with no key, a blank key or a non-integer cost are dropped. Missing
     * categories then get defaults: basic 30, dash copying the basic cost, jump 60 and innate from
     * weapon_category_innate_stamina.
     */
    public static boolean ensureBasicAttackWeaponCategoryEntriesPresent() {
        List<String> categoryIds = new ArrayList<>();

        for (String entry : VALUES.weaponCategoryIds.get()) {
            // Null or blank entries normalize to null and are dropped. Aliases collapse onto one
            // id, but the id list is not deduplicated, so "sword" and "swords" both end up as
            // "sword".
            String normalized = normalizeWeaponCategoryId(entry);

            if (normalized == null) {
                continue;
            }

            categoryIds.add(normalized);
        }

        int originalCategoryIdCount = categoryIds.size();

        // Appends any of the six canonical categories not already present after normalization.
        addWeaponCategoryDefaults(categoryIds);

        List<String> basicCosts = new ArrayList<>();

        for (String entry : VALUES.weaponCategoryCosts.get()) {
            if (entry == null) {
                continue;
            }

            // indexOf finds the first '='; 0 means an empty key and -1 means no separator, and
            // both drop the entry from the rebuilt list.
            int separator = entry.indexOf('=');

            if (separator <= 0) {
                continue;
            }

            String category = normalizeWeaponCategoryId(entry.substring(0, separator).trim());

            if (category == null) {
                continue;
            }

            // Text after the first '=' is the cost; an empty or non-numeric cost makes parseInt
            // throw and the entry is dropped by the empty catch.
            String costText = entry.substring(separator + 1).trim();

            try {
                // Negative costs become 0 here. Going through addCostDefaultIfMissing keeps only
                // the first entry per normalized key: "swords=40" followed by "sword=50" leaves
                // just "sword=40".
                int cost = Math.max(0, Integer.parseInt(costText));
                addCostDefaultIfMissing(basicCosts, category, cost);
            } catch (NumberFormatException ignored) {
            }
        }

        List<String> dashCosts = new ArrayList<>();

        // Dash entries go through the same parse, normalize, clamp and first-wins steps as the
        // basic entries above.
        for (String entry : VALUES.weaponCategoryDashAttackCosts.get()) {
            if (entry == null) {
                continue;
            }

            int separator = entry.indexOf('=');

            if (separator <= 0) {
                continue;
            }

            String category = normalizeWeaponCategoryId(entry.substring(0, separator).trim());

            if (category == null) {
                continue;
            }

            String costText = entry.substring(separator + 1).trim();

            try {
                int cost = Math.max(0, Integer.parseInt(costText));
                addCostDefaultIfMissing(dashCosts, category, cost);
            } catch (NumberFormatException ignored) {
            }
        }

        List<String> jumpCosts = new ArrayList<>();

        // Jump entries are parsed exactly like the basic and dash entries.
        for (String entry : VALUES.weaponCategoryJumpAttackCosts.get()) {
            if (entry == null) {
                continue;
            }

            int separator = entry.indexOf('=');

            if (separator <= 0) {
                continue;
            }

            String category = normalizeWeaponCategoryId(entry.substring(0, separator).trim());

            if (category == null) {
                continue;
            }

            String costText = entry.substring(separator + 1).trim();

            try {
                int cost = Math.max(0, Integer.parseInt(costText));
                addCostDefaultIfMissing(jumpCosts, category, cost);
            } catch (NumberFormatException ignored) {
            }
        }

        List<String> innateCosts = new ArrayList<>();

        // Innate entries are parsed exactly like the other three cost lists.
        for (String entry : VALUES.weaponCategoryInnateSkillCosts.get()) {
            if (entry == null) {
                continue;
            }

            int separator = entry.indexOf('=');

            if (separator <= 0) {
                continue;
            }

            String category = normalizeWeaponCategoryId(entry.substring(0, separator).trim());

            if (category == null) {
                continue;
            }

            String costText = entry.substring(separator + 1).trim();

            try {
                int cost = Math.max(0, Integer.parseInt(costText));
                addCostDefaultIfMissing(innateCosts, category, cost);
            } catch (NumberFormatException ignored) {
            }
        }

        // Counts are taken after parsing, so entries dropped or merged there are seen only through
        // the stored-size comparison below.
        int originalBasicCostCount = basicCosts.size();
        int originalDashCostCount = dashCosts.size();
        int originalJumpCostCount = jumpCosts.size();
        int originalInnateCostCount = innateCosts.size();

        for (String category : categoryIds) {
            addCostDefaultIfMissing(basicCosts, category, 30);
            // Relies on the basic default being added first: a new category "spear" gets
            // "spear=30" in basicCosts and so a dash default of 30, while an existing "spear=45"
            // would give a dash default of 45.
            addCostDefaultIfMissing(dashCosts, category, findConfiguredStringCost(basicCosts, category, weaponCategoryBasicAttackCost()));
            // Jump defaults are a fixed 60, not the current weapon_category_jump_attack_stamina.
            addCostDefaultIfMissing(jumpCosts, category, 60);
            // Innate defaults use weapon_category_innate_stamina.
            addCostDefaultIfMissing(innateCosts, category, weaponCategoryInnateSkillCost());
        }

        // Comparing with the stored size catches entries dropped or merged during parsing. A list
        // whose entries were only rewritten, such as "Swords=40" becoming "sword=40", keeps its
        // size, so its flag stays false.
        boolean changedCategoryIds = categoryIds.size() != VALUES.weaponCategoryIds.get().size()
                || categoryIds.size() != originalCategoryIdCount;
        boolean changedBasicCosts = basicCosts.size() != VALUES.weaponCategoryCosts.get().size()
                || basicCosts.size() != originalBasicCostCount;
        boolean changedDashCosts = dashCosts.size() != VALUES.weaponCategoryDashAttackCosts.get().size()
                || dashCosts.size() != originalDashCostCount;
        boolean changedJumpCosts = jumpCosts.size() != VALUES.weaponCategoryJumpAttackCosts.get().size()
                || jumpCosts.size() != originalJumpCostCount;
        boolean changedInnateCosts = innateCosts.size() != VALUES.weaponCategoryInnateSkillCosts.get().size()
                || innateCosts.size() != originalInnateCostCount;

        // All five lists kept their sizes, so nothing is set or saved.
        if (!changedCategoryIds && !changedBasicCosts && !changedDashCosts && !changedJumpCosts && !changedInnateCosts) {
            return false;
        }

        if (changedCategoryIds) {
            VALUES.weaponCategoryIds.set(categoryIds);
        }

        if (changedBasicCosts) {
            VALUES.weaponCategoryCosts.set(basicCosts);
        }

        if (changedDashCosts) {
            VALUES.weaponCategoryDashAttackCosts.set(dashCosts);
        }

        if (changedJumpCosts) {
            VALUES.weaponCategoryJumpAttackCosts.set(jumpCosts);
        }

        if (changedInnateCosts) {
            VALUES.weaponCategoryInnateSkillCosts.set(innateCosts);
        }

        // A single save covers every list set above.
        SPEC.save();
        return true;
    }

    /**
     * Appends id unless an entry equals it exactly; the scan is linear and uses id.equals, so null
     * entries in the list never match and raise no error.
     */
    private static void addIdDefaultIfMissing(List<String> entries, String id) {
        for (String entry : entries) {
            if (id.equals(entry)) {
                return;
            }
        }

        entries.add(id);
    }

    /**
     * Treats an entry as present when it starts with "id=", so only the text before the first '='
     * matters and the cost is not read. "sword" does not match "longsword=30", since the prefix
     * must start at the entry's first character, and "sword =30" does not match either because of
     * the space. It reads no static state, so the Values constructor can call it during static
     * initialization.
     */
    private static void addCostDefaultIfMissing(List<String> entries, String id, int cost) {
        String prefix = id + "=";

        for (String entry : entries) {
            if (entry != null && entry.startsWith(prefix)) {
                return;
            }
        }

        // Appends at the end with the int written in decimal, e.g. "spear=30".
        entries.add(id + "=" + cost);
    }

    /**
     * Shared by the wom_weapon_item_ids defaults in Values and by
     * ensureWeaponsOfMiraclesWeaponEntriesPresent, so the config defaults and the top-up work from
     * one list; it reads no static state and may run during static initialization.
     */
    private static void addWeaponsOfMiraclesWeaponDefaults(List<String> entries) {
        addIdDefaultIfMissing(entries, "wom:agony");
        addIdDefaultIfMissing(entries, "wom:antitheus");
        addIdDefaultIfMissing(entries, "wom:blackstar");
        addIdDefaultIfMissing(entries, "wom:diamond_greataxe");
        addIdDefaultIfMissing(entries, "wom:diamond_staff");
        addIdDefaultIfMissing(entries, "wom:ender_blaster");
        addIdDefaultIfMissing(entries, "wom:evil_tachi");
        addIdDefaultIfMissing(entries, "wom:gesetz");
        addIdDefaultIfMissing(entries, "wom:golden_greataxe");
        addIdDefaultIfMissing(entries, "wom:golden_staff");
        addIdDefaultIfMissing(entries, "wom:herrscher");
        addIdDefaultIfMissing(entries, "wom:hollow_longsword");
        addIdDefaultIfMissing(entries, "wom:iron_greataxe");
        addIdDefaultIfMissing(entries, "wom:iron_staff");
        addIdDefaultIfMissing(entries, "wom:jabberwocky");
        addIdDefaultIfMissing(entries, "wom:moonless");
        addIdDefaultIfMissing(entries, "wom:napoleon");
        addIdDefaultIfMissing(entries, "wom:netherite_greataxe");
        addIdDefaultIfMissing(entries, "wom:netherite_staff");
        addIdDefaultIfMissing(entries, "wom:nova");
        addIdDefaultIfMissing(entries, "wom:orbit");
        addIdDefaultIfMissing(entries, "wom:ruine");
        addIdDefaultIfMissing(entries, "wom:satsujin");
        addIdDefaultIfMissing(entries, "wom:solar");
        addIdDefaultIfMissing(entries, "wom:stone_staff");
        addIdDefaultIfMissing(entries, "wom:tormented_mind");
        addIdDefaultIfMissing(entries, "wom:wooden_staff");
    }

    /**
     * Six canonical category ids, used both for the weapon_category defaults in Values and by
     * ensureBasicAttackWeaponCategoryEntriesPresent.
     */
    private static void addWeaponCategoryDefaults(List<String> entries) {
        addIdDefaultIfMissing(entries, "dagger");
        addIdDefaultIfMissing(entries, "sword");
        addIdDefaultIfMissing(entries, "longsword");
        addIdDefaultIfMissing(entries, "greatsword");
        addIdDefaultIfMissing(entries, "spear");
        addIdDefaultIfMissing(entries, "uchigatana");
    }

    // Ravager force entries are no longer kept in the dodge cost list.
    private static boolean isRemovedDodgeSkillCostEntry(String entry) {
        // An entry with no '=' or with '=' as its first character is kept, because no skill id can
        // be read from it.
        int separator = entry.indexOf('=');

        if (separator <= 0) {
            return false;
        }

        // The key is trimmed, so "wom:ravager_force = 60" is caught as well.
        String skillId = entry.substring(0, separator).trim();
        return "wom:ravager_force".equals(skillId) || "wom:ravanger_force".equals(skillId);
    }

    /**
     * Matches when the trimmed text before the first '=' equals expectedSkillId exactly; an entry
     * with no '=' or an empty key never matches.
     */
    private static boolean hasSkillId(String entry, String expectedSkillId) {
        int separator = entry.indexOf('=');

        if (separator <= 0) {
            return false;
        }

        return expectedSkillId.equals(entry.substring(0, separator).trim());
    }

    /**
     * The override path clamps at 0 again on read, repeating the setter's clamp; otherwise
     * basic_attack_cost is returned as read.
     */
    public static int basicAttackCost() {
        Integer override = basicAttackOverride;
        return override != null ? Math.max(0, override) : VALUES.basicAttackCost.get();
    }

    public static int jumpAttackCost() {
        Integer override = jumpAttackOverride;
        return override != null ? Math.max(0, override) : VALUES.jumpAttackCost.get();
    }

    public static int innateSkillCost() {
        Integer override = innateSkillOverride;
        return override != null ? Math.max(0, override) : VALUES.innateSkillCost.get();
    }

    /**
     * artId is trimmed and lower-cased before lookup, and findConfiguredStringCost lower-cases
     * entry keys, so "Mod:Art" matches "mod:art=25". A null or unparseable artId skips the list
     * and returns special_moves_stamina; no runtime override applies to either path.
     */
    public static int bksSpecialMoveCost(String artId) {
        String id = normalizeResourceId(artId);
        return id == null
                ? VALUES.bksSpecialMoveCost.get()
                : findConfiguredStringCost(VALUES.bksSpecialMoveCosts.get(), id, VALUES.bksSpecialMoveCost.get());
    }

    /**
     * Same steps as bksSpecialMoveCost, using innate_costs with innate_stamina as the fallback.
     */
    public static int bksInnateCost(String artId) {
        String id = normalizeResourceId(artId);
        return id == null
                ? VALUES.bksInnateCost.get()
                : findConfiguredStringCost(VALUES.bksInnateCosts.get(), id, VALUES.bksInnateCost.get());
    }

    /**
     * Generic dodge cost; resolvedDodgeSkillCost returns it for dodge-category skills that are not
     * in dodge_skill_ids.
     */
    public static int dodgeSkillCost() {
        Integer override = dodgeSkillOverride;
        return override != null ? Math.max(0, override) : VALUES.dodgeSkillCost.get();
    }

    public static int passiveSkillCost() {
        Integer override = passiveSkillOverride;
        return override != null ? Math.max(0, override) : VALUES.passiveSkillCost.get();
    }

    public static int guardParrySkillCost() {
        Integer override = guardParrySkillOverride;
        return override != null ? Math.max(0, override) : VALUES.guardParrySkillCost.get();
    }

    /**
     * Also the fallback for nightfallWeaponCost and for the dash defaults in
     * ensureNightfallWeaponEntriesPresent, so setting this override changes both.
     */
    public static int nightfallBasicAttackCost() {
        Integer override = nightfallBasicAttackOverride;
        return override != null ? Math.max(0, override) : VALUES.nightfallBasicAttackCost.get();
    }

    /**
     * The nightfall dash and jump costs have no override field; they always come straight from the
     * config.
     */
    public static int nightfallDashAttackCost() {
        return VALUES.nightfallDashAttackCost.get();
    }

    public static int nightfallJumpAttackCost() {
        return VALUES.nightfallJumpAttackCost.get();
    }

    public static int yamatoAngelDashCost() {
        Integer override = yamatoAngelDashOverride;
        return override != null ? Math.max(0, override) : VALUES.yamatoAngelDashCost.get();
    }

    /**
     * Global cost for the skills listed in nightfall_arts_skill_ids; no per-skill list exists for
     * them.
     */
    public static int nightfallArtsSkillCost() {
        Integer override = nightfallArtsSkillOverride;
        return override != null ? Math.max(0, override) : VALUES.nightfallArtsSkillCost.get();
    }

    /**
     * Looks up the item's registry key in nightfall_weapon_costs; no key, no matching entry or an
     * unparseable cost gives nightfallBasicAttackCost(), override included. It does not check
     * whether the item is a nightfall weapon.
     */
    public static int nightfallWeaponCost(Item item) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        return key == null ? nightfallBasicAttackCost() : findConfiguredItemCost(VALUES.nightfallWeaponCosts.get(), key, nightfallBasicAttackCost());
    }

    /**
     * Falls back to nightfall_dash_attack_stamina, not to the weapon's basic cost; only the
     * defaults written by ensureNightfallWeaponEntriesPresent copy the basic cost.
     */
    public static int nightfallDashWeaponCost(Item item) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        return key == null ? nightfallDashAttackCost() : findConfiguredItemCost(VALUES.nightfallDashWeaponCosts.get(), key, nightfallDashAttackCost());
    }

    /**
     * Falls back to nightfall_jump_attack_stamina when the item has no key or no entry.
     */
    public static int nightfallJumpWeaponCost(Item item) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        return key == null ? nightfallJumpAttackCost() : findConfiguredItemCost(VALUES.nightfallJumpWeaponCosts.get(), key, nightfallJumpAttackCost());
    }

    /**
     * The wom global costs have no override fields; each reads its config entry directly.
     */
    public static int weaponsOfMiraclesBasicAttackCost() {
        return VALUES.weaponsOfMiraclesBasicAttackCost.get();
    }

    public static int weaponsOfMiraclesDashAttackCost() {
        return VALUES.weaponsOfMiraclesDashAttackCost.get();
    }

    public static int weaponsOfMiraclesJumpAttackCost() {
        return VALUES.weaponsOfMiraclesJumpAttackCost.get();
    }

    /**
     * Same lookup as nightfallWeaponCost, against wom_weapon_costs with wom_stamina as the
     * fallback.
     */
    public static int weaponsOfMiraclesWeaponCost(Item item) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        return key == null
                ? weaponsOfMiraclesBasicAttackCost()
                : findConfiguredItemCost(VALUES.weaponsOfMiraclesWeaponCosts.get(), key, weaponsOfMiraclesBasicAttackCost());
    }

    public static int weaponsOfMiraclesDashWeaponCost(Item item) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        return key == null
                ? weaponsOfMiraclesDashAttackCost()
                : findConfiguredItemCost(VALUES.weaponsOfMiraclesDashWeaponCosts.get(), key, weaponsOfMiraclesDashAttackCost());
    }

    public static int weaponsOfMiraclesJumpWeaponCost(Item item) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        return key == null
                ? weaponsOfMiraclesJumpAttackCost()
                : findConfiguredItemCost(VALUES.weaponsOfMiraclesJumpWeaponCosts.get(), key, weaponsOfMiraclesJumpAttackCost());
    }

    /**
     * Fallbacks for the configured*WeaponCategoryCost lookups; none of these four has an override.
     */
    public static int weaponCategoryBasicAttackCost() {
        return VALUES.weaponCategoryBasicAttackCost.get();
    }

    public static int weaponCategoryDashAttackCost() {
        return VALUES.weaponCategoryDashAttackCost.get();
    }

    public static int weaponCategoryJumpAttackCost() {
        return VALUES.weaponCategoryJumpAttackCost.get();
    }

    public static int weaponCategoryInnateSkillCost() {
        return VALUES.weaponCategoryInnateSkillCost.get();
    }

    /**
     * Converts seconds to game ticks at 20 per second after clamping at 0, on both the override
     * and the config path: the default 5 seconds gives 100 ticks, and the config maximum of 60
     * gives 1200.
     */
    public static int regenDelayTicks() {
        Integer override = regenDelayOverrideSeconds;
        return Math.max(0, override != null ? override : VALUES.regenDelaySeconds.get()) * 20;
    }

    /**
     * Plain reads of boolean flags; there are no overrides for them.
     */
    public static boolean blockBasicAttacksWhenStaminaEmpty() {
        return VALUES.blockBasicAttacksWhenStaminaEmpty.get();
    }

    public static boolean allowFinalDodgeStaminaOverdraft() {
        return VALUES.allowFinalDodgeStaminaOverdraft.get();
    }

    public static boolean consumeGuardStaminaOnlyOnSuccessfulBlock() {
        return VALUES.consumeGuardStaminaOnlyOnSuccessfulBlock.get();
    }

    /**
     * Override first, then technician_refund, following the same pattern as the cost getters.
     */
    public static int technicianRefund() {
        Integer override = technicianRefundOverride;
        return override != null ? Math.max(0, override) : VALUES.technicianRefund.get();
    }

    /**
     * Reads the stamina_pillager_refund_rate_percent entry or its override; the config caps it at
     * 100.
     */
    public static int staminaPillagerRefundRatePercent() {
        Integer override = staminaPillagerRefundRateOverride;
        return override != null ? Math.max(0, override) : VALUES.staminaPillagerRefundRatePercent.get();
    }

    public static int staminaPillagerMaxRefund() {
        Integer override = staminaPillagerMaxRefundOverride;
        return override != null ? Math.max(0, override) : VALUES.staminaPillagerMaxRefund.get();
    }

    /**
     * Double overrides are clamped at 0.0 on read as well; the config path returns
     * dopamine_refund_multiplier as read.
     */
    public static double dopamineRefundMultiplier() {
        Double override = dopamineRefundMultiplierOverride;
        return override != null ? Math.max(0.0, override) : VALUES.dopamineRefundMultiplier.get();
    }

    /**
     * Same override-then-config pattern as dopamineRefundMultiplier, for the perfect block rate.
     */
    public static double manipulatorPerfectBlockRefundRate() {
        Double override = manipulatorPerfectBlockRefundRateOverride;
        return override != null ? Math.max(0.0, override) : VALUES.manipulatorPerfectBlockRefundRate.get();
    }

    public static double manipulatorNormalBlockRefundRate() {
        Double override = manipulatorNormalBlockRefundRateOverride;
        return override != null ? Math.max(0.0, override) : VALUES.manipulatorNormalBlockRefundRate.get();
    }

    /**
     * Exact, case-sensitive match of skillId's string form against jump_attack_skill_ids; skillId
     * must not be null, since toString is called on it.
     */
    public static boolean isJumpAttackSkill(ResourceLocation skillId) {
        String id = skillId.toString();

        for (String entry : VALUES.jumpAttackSkillIds.get()) {
            if (id.equals(entry)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Items with no registry key are never nightfall weapons.
     */
    public static boolean isNightfallWeapon(Item item) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        return key != null && isNightfallWeaponId(key);
    }

    public static boolean isWeaponsOfMiraclesWeapon(Item item) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        return key != null && isWeaponsOfMiraclesWeaponId(key);
    }

    /**
     * True when the item is either a nightfall or a wom weapon; weapon categories are checked
     * separately.
     */
    public static boolean isConfiguredBasicAttackWeapon(Item item) {
        return isNightfallWeapon(item) || isWeaponsOfMiraclesWeapon(item);
    }

    /**
     * Checks nightfall before wom, so an item listed in both, or any efn item listed among the wom
     * weapons, is priced from the nightfall lists. Items in neither list get basicAttackCost(),
     * the general basic cost with its override.
     */
    public static int configuredBasicAttackWeaponCost(Item item) {
        if (isNightfallWeapon(item)) {
            return nightfallWeaponCost(item);
        }

        if (isWeaponsOfMiraclesWeapon(item)) {
            return weaponsOfMiraclesWeaponCost(item);
        }

        return basicAttackCost();
    }

    /**
     * Both the argument and each stored entry are normalized, so "Swords" matches a stored
     * "sword", and entries not yet rewritten by ensureBasicAttackWeaponCategoryEntriesPresent
     * still count. A null or blank category never matches.
     */
    public static boolean isConfiguredBasicAttackWeaponCategory(String category) {
        String normalized = normalizeWeaponCategoryId(category);

        if (normalized == null) {
            return false;
        }

        for (String entry : VALUES.weaponCategoryIds.get()) {
            if (normalized.equals(normalizeWeaponCategoryId(entry))) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null or blank category returns weapon_category_stamina without reading the list; otherwise
     * the first entry whose normalized key matches supplies the cost.
     */
    public static int configuredBasicAttackWeaponCategoryCost(String category) {
        String normalized = normalizeWeaponCategoryId(category);
        return normalized == null
                ? weaponCategoryBasicAttackCost()
                : findConfiguredStringCost(VALUES.weaponCategoryCosts.get(), normalized, weaponCategoryBasicAttackCost());
    }

    /**
     * Same steps as the basic lookup, against weapon_category_dash_attack_costs.
     */
    public static int configuredDashAttackWeaponCategoryCost(String category) {
        String normalized = normalizeWeaponCategoryId(category);
        return normalized == null
                ? weaponCategoryDashAttackCost()
                : findConfiguredStringCost(VALUES.weaponCategoryDashAttackCosts.get(), normalized, weaponCategoryDashAttackCost());
    }

    /**
     * Same steps as the basic lookup, against weapon_category_jump_attack_costs.
     */
    public static int configuredJumpAttackWeaponCategoryCost(String category) {
        String normalized = normalizeWeaponCategoryId(category);
        return normalized == null
                ? weaponCategoryJumpAttackCost()
                : findConfiguredStringCost(VALUES.weaponCategoryJumpAttackCosts.get(), normalized, weaponCategoryJumpAttackCost());
    }

    /**
     * Same steps as the basic lookup, against weapon_category_innate_costs with
     * weapon_category_innate_stamina as fallback.
     */
    public static int configuredInnateSkillWeaponCategoryCost(String category) {
        String normalized = normalizeWeaponCategoryId(category);
        return normalized == null
                ? weaponCategoryInnateSkillCost()
                : findConfiguredStringCost(VALUES.weaponCategoryInnateSkillCosts.get(), normalized, weaponCategoryInnateSkillCost());
    }

    /**
     * True for nightfall weapons, every efn item included, and for three fixed epicfight_awaken
     * items; items with no registry key return false.
     */
    public static boolean isEmptyAttackBlockWeapon(Item item) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);

        if (key == null) {
            return false;
        }

        return isNightfallWeaponId(key) || isAwakenWeaponId(key);
    }

    public static boolean isEmptyAttackBlockWeaponCategory(String category) {
        return false;
    }

    /**
     * Exact string match against nightfall_arts_skill_ids; skillId must not be null.
     */
    public static boolean isNightfallArtsSkill(ResourceLocation skillId) {
        String id = skillId.toString();

        for (String entry : VALUES.nightfallArtsSkillIds.get()) {
            if (id.equals(entry)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Exact string match against dodge_skill_ids; unlike the Skill overload, the category is not
     * consulted.
     */
    public static boolean isDodgeSkill(ResourceLocation skillId) {
        String id = skillId.toString();

        for (String entry : VALUES.dodgeSkillIds.get()) {
            if (id.equals(entry)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A skill counts as a dodge when its category is SkillCategories.DODGE or its registry name is
     * listed; a null skill is not a dodge, and a null registry name leaves only the category test.
     */
    public static boolean isDodgeSkill(Skill skill) {
        if (skill == null) {
            return false;
        }

        ResourceLocation skillId = skill.getRegistryName();
        return skill.getCategory() == SkillCategories.DODGE
                || (skillId != null && isDodgeSkill(skillId));
    }

    // Configured dodge skills keep the upstream cost; unlisted dodge-category skills fall back to the generic dodge cost.
    public static int resolvedDodgeSkillCost(Skill skill, int upstreamCost) {
        // Non-dodge skills keep upstreamCost unchanged. Example: a DODGE-category skill missing
        // from dodge_skill_ids with upstreamCost 40 returns dodgeSkillCost(), 60 by default; the
        // same skill once listed returns 40.
        if (!isDodgeSkill(skill)) {
            return upstreamCost;
        }

        ResourceLocation skillId = skill.getRegistryName();
        return skillId != null && isDodgeSkill(skillId) ? upstreamCost : dodgeSkillCost();
    }

    /**
     * Returns the per-skill cost from dodge_skill_costs, or null when no entry matches, leaving
     * the choice of fallback to the caller.
     */
    public static Integer dodgeSkillCostOverride(ResourceLocation skillId) {
        return findConfiguredSkillCost(VALUES.dodgeSkillCosts.get(), skillId);
    }

    public static boolean isPassiveSkill(ResourceLocation skillId) {
        String id = skillId.toString();

        for (String entry : VALUES.passiveSkillIds.get()) {
            if (id.equals(entry)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null when passive_skill_costs has no usable entry for the id.
     */
    public static Integer passiveSkillCostOverride(ResourceLocation skillId) {
        return findConfiguredSkillCost(VALUES.passiveSkillCosts.get(), skillId);
    }

    public static boolean isGuardParrySkill(ResourceLocation skillId) {
        String id = skillId.toString();

        for (String entry : VALUES.guardParrySkillIds.get()) {
            if (id.equals(entry)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null when guard_parry_skill_costs has no usable entry for the id.
     */
    public static Integer guardParrySkillCostOverride(ResourceLocation skillId) {
        return findConfiguredSkillCost(VALUES.guardParrySkillCosts.get(), skillId);
    }

    /**
     * Only the darknight_pursuiters skill can get a value here. Its config entry allows -1 as a
     * sentinel: -1 returns null so the caller's default applies, while 0 to 10000 returns that
     * cost.
     */
    public static Integer innateSkillCostOverride(ResourceLocation skillId) {
        if (!isDarknightPursuitersSkill(skillId)) {
            return null;
        }

        int cost = VALUES.darknightPursuitersSkillCost.get();
        return cost >= 0 ? cost : null;
    }

    /**
     * Scans entries in order and stops at the first whose trimmed key equals the id exactly, with
     * no case folding. Entries without text on both sides of '=' are skipped. A matching entry
     * with a non-integer cost ends the search with null instead of trying later entries, and a
     * negative cost is raised to 0. Example: ["epicfight:step=45"] looked up with epicfight:step
     * gives 45.
     */
    private static Integer findConfiguredSkillCost(List<? extends String> entries, ResourceLocation skillId) {
        String id = skillId.toString();

        for (String entry : entries) {
            int separator = entry.indexOf('=');

            if (separator <= 0 || separator >= entry.length() - 1) {
                continue;
            }

            String entryId = entry.substring(0, separator).trim();

            if (id.equals(entryId)) {
                try {
                    return Math.max(0, Integer.parseInt(entry.substring(separator + 1).trim()));
                } catch (NumberFormatException ignored) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Item keys are compared as their toString form after findConfiguredStringCost lower-cases
     * each entry key.
     */
    private static int findConfiguredItemCost(List<? extends String> entries, ResourceLocation itemId, int fallback) {
        return findConfiguredStringCost(entries, itemId.toString(), fallback);
    }

    // Entry keys are compared in their normalized (lower-case, category-alias resolved) form.
    private static int findConfiguredStringCost(List<? extends String> entries, String id, int fallback) {
        // First matching entry wins; later duplicates are never read. Example: entries
        // ["Swords=45", "sword=50"] and id "sword": the first key normalizes to "sword" and 45 is
        // returned. A matching entry with a non-integer cost returns fallback at once, and a
        // negative cost becomes 0. The id itself is not normalized, so callers pass it lower-case
        // and, for categories, already normalized.
        for (String entry : entries) {
            int separator = entry.indexOf('=');

            if (separator <= 0 || separator >= entry.length() - 1) {
                continue;
            }

            // Item keys go through the same normalization, which only lower-cases them unless one
            // equals a category alias.
            String entryId = normalizeWeaponCategoryId(entry.substring(0, separator).trim());

            // Normalization gives null only for a blank key; the raw trimmed key, then empty, is
            // used and matches only an empty id.
            if (entryId == null) {
                entryId = entry.substring(0, separator).trim();
            }

            if (id.equals(entryId)) {
                try {
                    return Math.max(0, Integer.parseInt(entry.substring(separator + 1).trim()));
                } catch (NumberFormatException ignored) {
                    return fallback;
                }
            }
        }

        return fallback;
    }

    /**
     * A null skillId returns false instead of throwing.
     */
    private static boolean isDarknightPursuitersSkill(ResourceLocation skillId) {
        return skillId != null && "epicfight_awaken:darknight_pursuiters".equals(skillId.toString());
    }

    /**
     * Any item in the "efn" namespace matches before the list is read. Removing an efn
     * item from nightfall_weapon_item_ids does not stop it being treated as a Nightfall weapon.
     */
    private static boolean isNightfallWeaponId(ResourceLocation key) {
        if ("efn".equals(key.m_135827_())) {
            return true;
        }

        // Otherwise an exact string match against nightfall_weapon_item_ids, which lets items
        // outside the efn namespace be added there.
        String id = key.toString();

        for (String entry : VALUES.nightfallWeaponItemIds.get()) {
            if (id.equals(entry)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Exact string match; unlike the nightfall check, no namespace is accepted wholesale.
     */
    private static boolean isWeaponsOfMiraclesWeaponId(ResourceLocation key) {
        String id = key.toString();

        for (String entry : VALUES.weaponsOfMiraclesWeaponItemIds.get()) {
            if (id.equals(entry)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Fixed ids, not configurable; within this class only isEmptyAttackBlockWeapon uses them.
     */
    private static boolean isAwakenWeaponId(ResourceLocation key) {
        String id = key.toString();
        return "epicfight_awaken:darknight_pursuiters".equals(id)
                || "epicfight_awaken:rage_of_flame".equals(id)
                || "epicfight_awaken:will_of_king".equals(id);
    }

    /**
     * Trims and lower-cases with Locale.ROOT, so results do not depend on the default locale;
     * blank input gives null. The plural forms and "uchiganta" map to the six canonical ids, and
     * any other non-blank text comes back lower-cased, so unknown categories pass through.
     * Example: " Greatswords " becomes "greatswords" and then "greatsword".
     */
    private static String normalizeWeaponCategoryId(String category) {
        if (category == null) {
            return null;
        }

        String normalized = category.trim().toLowerCase(Locale.ROOT);

        if (normalized.isEmpty()) {
            return null;
        }

        switch (normalized) {
            case "daggers":
                return "dagger";
            case "swords":
                return "sword";
            case "longswords":
                return "longsword";
            case "greatswords":
                return "greatsword";
            case "spears":
                return "spear";
            case "uchiganta":
            case "uchigatanas":
                return "uchigatana";
            default:
                return normalized;
        }
    }

    /**
     * A null result means the trimmed, lower-cased id does not parse as a ResourceLocation.
     */
    private static String normalizeResourceId(String id) {
        if (id == null) {
            return null;
        }

        // The id is trimmed and lower-cased before parsing, so " Mod:Art " becomes "mod:art"; the
        // returned string comes from key.toString(), not from the input.
        ResourceLocation key = ResourceLocation.m_135820_(id.trim().toLowerCase(Locale.ROOT));
        return key == null ? null : key.toString();
    }

    /**
     * Negative costs are stored as 0. An override lasts until clearOverrides, which resets every
     * override together; no setter removes a single one.
     */
    public static void setBasicAttackOverride(int cost) {
        basicAttackOverride = Math.max(0, cost);
    }

    public static void setJumpAttackOverride(int cost) {
        jumpAttackOverride = Math.max(0, cost);
    }

    public static void setInnateSkillOverride(int cost) {
        innateSkillOverride = Math.max(0, cost);
    }

    public static void setDodgeSkillOverride(int cost) {
        dodgeSkillOverride = Math.max(0, cost);
    }

    public static void setPassiveSkillOverride(int cost) {
        passiveSkillOverride = Math.max(0, cost);
    }

    public static void setGuardParrySkillOverride(int cost) {
        guardParrySkillOverride = Math.max(0, cost);
    }

    public static void setNightfallBasicAttackOverride(int cost) {
        nightfallBasicAttackOverride = Math.max(0, cost);
    }

    public static void setYamatoAngelDashOverride(int cost) {
        yamatoAngelDashOverride = Math.max(0, cost);
    }

    public static void setNightfallArtsSkillOverride(int cost) {
        nightfallArtsSkillOverride = Math.max(0, cost);
    }

    /**
     * The argument is in seconds and is stored as seconds. regenDelayTicks multiplies by 20 on
     * read, so passing 3 yields 60 ticks. A negative argument is stored as 0, which means no delay
     * rather than no override.
     */
    public static void setRegenDelayOverrideSeconds(int seconds) {
        // Clamping here means the override never holds a negative value.
        regenDelayOverrideSeconds = Math.max(0, seconds);
    }

    public static void setTechnicianRefundOverride(int refund) {
        technicianRefundOverride = Math.max(0, refund);
    }

    public static void setStaminaPillagerRefundRatePercentOverride(int percent) {
        staminaPillagerRefundRateOverride = Math.max(0, percent);
    }

    public static void setStaminaPillagerMaxRefundOverride(int refund) {
        staminaPillagerMaxRefundOverride = Math.max(0, refund);
    }

    /**
     * Negative multipliers become 0.0; Math.max returns NaN when given NaN, so a NaN argument is
     * stored as is.
     */
    public static void setDopamineRefundMultiplierOverride(double multiplier) {
        dopamineRefundMultiplierOverride = Math.max(0.0, multiplier);
    }

    public static void setManipulatorPerfectBlockRefundRateOverride(double refundRate) {
        manipulatorPerfectBlockRefundRateOverride = Math.max(0.0, refundRate);
    }

    public static void setManipulatorNormalBlockRefundRateOverride(double refundRate) {
        manipulatorNormalBlockRefundRateOverride = Math.max(0.0, refundRate);
    }

    /**
     * Resets all sixteen overrides to null, after which every override getter reads its config
     * value again. The fields are cleared one at a time, so a reader on another thread can see
     * some cleared while others are still set.
     */
    public static void clearOverrides() {
        basicAttackOverride = null;
        jumpAttackOverride = null;
        innateSkillOverride = null;
        dodgeSkillOverride = null;
        passiveSkillOverride = null;
        guardParrySkillOverride = null;
        nightfallBasicAttackOverride = null;
        yamatoAngelDashOverride = null;
        nightfallArtsSkillOverride = null;
        regenDelayOverrideSeconds = null;
        technicianRefundOverride = null;
        staminaPillagerRefundRateOverride = null;
        staminaPillagerMaxRefundOverride = null;
        dopamineRefundMultiplierOverride = null;
        manipulatorPerfectBlockRefundRateOverride = null;
        manipulatorNormalBlockRefundRateOverride = null;
    }

    /**
     * Read directly from the config; the entry caps it at 200.
     */
    public static int parryingPerfectRefund() {
        return VALUES.parryingPerfectRefund.get();
    }

    public static boolean ironsSpellbooksManaWheelEnabled() {
        return VALUES.ironsSpellbooksManaWheelEnabled.get();
    }

    /**
     * GUI offsets have no overrides; each config range runs from -10000 to 10000.
     */
    public static int staminaWheelXOffset() {
        return VALUES.staminaWheelXOffset.get();
    }

    public static int staminaWheelYOffset() {
        return VALUES.staminaWheelYOffset.get();
    }

    public static int manaWheelXOffset() {
        return VALUES.manaWheelXOffset.get();
    }

    public static int manaWheelYOffset() {
        return VALUES.manaWheelYOffset.get();
    }

    /**
     * Defines every config entry in eleven sections, general, regenerative_skills, nightfall,
     * weapons_of_miracles, bks_weapon_arts, weapon_categories, awaken, dodge_skills,
     * passive_skills, guard_skills and gui, in that order, each push matched by a pop before the
     * next section opens.
     */
    private static final class Values {
        private final ForgeConfigSpec.IntValue basicAttackCost;
        private final ForgeConfigSpec.IntValue jumpAttackCost;
        private final ForgeConfigSpec.IntValue innateSkillCost;
        private final ForgeConfigSpec.IntValue dodgeSkillCost;
        private final ForgeConfigSpec.IntValue passiveSkillCost;
        private final ForgeConfigSpec.IntValue guardParrySkillCost;
        private final ForgeConfigSpec.IntValue nightfallBasicAttackCost;
        private final ForgeConfigSpec.IntValue nightfallDashAttackCost;
        private final ForgeConfigSpec.IntValue nightfallJumpAttackCost;
        private final ForgeConfigSpec.IntValue yamatoAngelDashCost;
        private final ForgeConfigSpec.IntValue nightfallArtsSkillCost;
        private final ForgeConfigSpec.IntValue weaponsOfMiraclesBasicAttackCost;
        private final ForgeConfigSpec.IntValue weaponsOfMiraclesDashAttackCost;
        private final ForgeConfigSpec.IntValue weaponsOfMiraclesJumpAttackCost;
        private final ForgeConfigSpec.IntValue regenDelaySeconds;
        private final ForgeConfigSpec.BooleanValue blockBasicAttacksWhenStaminaEmpty;
        private final ForgeConfigSpec.BooleanValue allowFinalDodgeStaminaOverdraft;
        private final ForgeConfigSpec.BooleanValue consumeGuardStaminaOnlyOnSuccessfulBlock;
        private final ForgeConfigSpec.IntValue technicianRefund;
        private final ForgeConfigSpec.IntValue staminaPillagerRefundRatePercent;
        private final ForgeConfigSpec.IntValue staminaPillagerMaxRefund;
        private final ForgeConfigSpec.DoubleValue dopamineRefundMultiplier;
        private final ForgeConfigSpec.DoubleValue manipulatorPerfectBlockRefundRate;
        private final ForgeConfigSpec.DoubleValue manipulatorNormalBlockRefundRate;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> jumpAttackSkillIds;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> dodgeSkillIds;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> dodgeSkillCosts;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> passiveSkillIds;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> passiveSkillCosts;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> guardParrySkillIds;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> guardParrySkillCosts;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> nightfallWeaponItemIds;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> nightfallWeaponCosts;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> nightfallDashWeaponCosts;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> nightfallJumpWeaponCosts;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> nightfallArtsSkillIds;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> weaponsOfMiraclesWeaponItemIds;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> weaponsOfMiraclesWeaponCosts;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> weaponsOfMiraclesDashWeaponCosts;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> weaponsOfMiraclesJumpWeaponCosts;
        private final ForgeConfigSpec.IntValue bksSpecialMoveCost;
        private final ForgeConfigSpec.IntValue bksInnateCost;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> bksSpecialMoveCosts;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> bksInnateCosts;
        private final ForgeConfigSpec.IntValue weaponCategoryBasicAttackCost;
        private final ForgeConfigSpec.IntValue weaponCategoryDashAttackCost;
        private final ForgeConfigSpec.IntValue weaponCategoryJumpAttackCost;
        private final ForgeConfigSpec.IntValue weaponCategoryInnateSkillCost;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> weaponCategoryIds;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> weaponCategoryCosts;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> weaponCategoryDashAttackCosts;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> weaponCategoryJumpAttackCosts;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> weaponCategoryInnateSkillCosts;
        private final ForgeConfigSpec.IntValue darknightPursuitersSkillCost;
        private final ForgeConfigSpec.IntValue parryingPerfectRefund;
        private final ForgeConfigSpec.BooleanValue ironsSpellbooksManaWheelEnabled;
        private final ForgeConfigSpec.IntValue staminaWheelXOffset;
        private final ForgeConfigSpec.IntValue staminaWheelYOffset;
        private final ForgeConfigSpec.IntValue manaWheelXOffset;
        private final ForgeConfigSpec.IntValue manaWheelYOffset;

        /**
         * Runs inside the static initializer before VALUES and SPEC are assigned, so it may only
         * call CompatTuning helpers that read no static state, as addCostDefaultIfMissing and the
         * two default-list builders do.
         */
        private Values(ForgeConfigSpec.Builder builder) {
            // Keys defined between a push and its pop live under that section, so moving a define
            // across a pop changes its path in the config file.
            builder.push("general");
            this.basicAttackCost = builder
                    .comment("Paraglider stamina used by Epic Fight basic attacks.")
                    .defineInRange("basic_attack_cost", 30, 0, 10000);
            this.jumpAttackCost = builder
                    .comment("Paraglider stamina used by configured jump attack skills.")
                    .defineInRange("jump_attack_cost", 60, 0, 10000);
            // Read by innateSkillCost, which also takes an override; the darknight_pursuiters
            // sentinel defers to the caller's default.
            this.innateSkillCost = builder
                    .comment("Paraglider stamina used by all other non-basic skills (innates, weapon skills, etc).")
                    .defineInRange("innate_skill_cost", 110, 0, 10000);
            // Range 0 to 60 seconds, which regenDelayTicks turns into 0 to 1200 ticks.
            this.regenDelaySeconds = builder
                    .comment("Delay before Paraglider stamina regen starts again after spending stamina.")
                    .defineInRange("regen_delay_seconds", 5, 0, 60);
            this.blockBasicAttacksWhenStaminaEmpty = builder
                    .comment("When enabled, Epic Fight basic attacks are rejected before their animation starts while Paraglider stamina is zero or negative.",
                            "A basic attack may still spend the player's final positive stamina; only an already-empty pool blocks the next attack.")
                    .define("block_basic_attacks_when_stamina_empty", true);
            // The file key is consume_stamina_only_on_successful_block under general, not the
            // field name and not a guard_skills key.
            this.consumeGuardStaminaOnlyOnSuccessfulBlock = builder
                    .comment("Guard/parry stamina timing: true = raising a configured stance is free; pay its configured cost only when it actually handles an incoming attack.",
                            "False = legacy behavior: pay immediately on guard/parry activation, with normal additional hit costs still enabled.",
                            "Moved from guard_skills to general; copy the previous value here when updating an existing config.")
                    .define("consume_stamina_only_on_successful_block", true);
            // A mutable list is passed as the default value; the validator below checks each
            // element.
            List<String> jumpAttackSkillDefaults = new ArrayList<>();
            jumpAttackSkillDefaults.add("epicfight:air_attack");
            // defineListAllowEmpty lets the user clear the list entirely, and each element must
            // pass isValidResourceId.
            this.jumpAttackSkillIds = builder
                    .comment("Skill IDs treated as jump attacks.")
                    .defineListAllowEmpty(List.of("jump_attack_skill_ids"), jumpAttackSkillDefaults, Values::isValidResourceId);
            builder.pop();

            builder.push("regenerative_skills");
            this.technicianRefund = builder
                    .comment("Paraglider stamina refunded by Technician on a successful dodge event.")
                    .defineInRange("technician_refund", 60, 0, 10000);
            // Capped at 200, lower than the 10000 cap used by most cost entries.
            this.parryingPerfectRefund = builder
                    .comment("Paraglider stamina refunded by Parrying when a perfect parry succeeds.")
                    .defineInRange("parrying_perfect_refund", 160, 0, 200);
            this.staminaPillagerRefundRatePercent = builder
                    .comment("Legacy Stamina Pillager percent setting kept for config compatibility.")
                    .defineInRange("stamina_pillager_refund_rate_percent", 30, 0, 100);
            this.staminaPillagerMaxRefund = builder
                    .comment("Paraglider stamina refunded by Stamina Pillager on a successful mob kill event.")
                    .defineInRange("stamina_pillager_max_refund", 112, 0, 10000);
            // Double entries with their own ranges: 0 to 100 here and 0 to 10 for the two
            // manipulator rates.
            this.dopamineRefundMultiplier = builder
                    .comment("Multiplier applied to Dopamine's damage-based stamina refund.")
                    .defineInRange("dopamine_refund_multiplier", 1.1D, 0.0D, 100.0D);
            this.manipulatorPerfectBlockRefundRate = builder
                    .comment("Multiplier applied to missing stamina for Manipulator's perfect block refund.")
                    .defineInRange("manipulator_perfect_block_refund_rate", 0.6D, 0.0D, 10.0D);
            this.manipulatorNormalBlockRefundRate = builder
                    .comment("Base multiplier applied to missing stamina for Manipulator's normal block refund.")
                    .defineInRange("manipulator_normal_block_refund_rate", 0.3D, 0.0D, 10.0D);
            builder.pop();

            builder.push("nightfall");
            // Also the fallback for nightfallWeaponCost when a weapon has no entry in
            // nightfall_weapon_costs.
            this.nightfallBasicAttackCost = builder
                    .comment("Paraglider stamina used by basic attacks while holding configured Epic Fight Nightfall weapons.")
                    .defineInRange("nightfall_stamina", 140, 0, 10000);
            this.nightfallDashAttackCost = builder
                    .comment("Paraglider stamina used by grounded dash attacks while holding configured Epic Fight Nightfall weapons.")
                    .defineInRange("nightfall_dash_attack_stamina", 140, 0, 10000);
            this.nightfallJumpAttackCost = builder
                    .comment("Paraglider stamina used by airborne/jump attacks while holding configured Epic Fight Nightfall weapons.")
                    .defineInRange("nightfall_jump_attack_stamina", 60, 0, 10000);
            this.yamatoAngelDashCost = builder
                    .comment("Paraglider stamina used by Yamato's grounded Angel-key basic attack (Repaid Slash / Angel Dash).")
                    .defineInRange("yamato_angel_dash_stamina", 30, 0, 10000);
            this.nightfallArtsSkillCost = builder
                    .comment("Paraglider stamina used by configured Epic Fight Nightfall arts abilities.")
                    .defineInRange("nightfall_arts_stamina", 150, 0, 10000);
            // The jump cost defaults below are derived from this list, while the basic and dash
            // defaults are written out by hand, so a weapon added here gets a default jump cost
            // but no default basic or dash cost.
            List<String> nightfallWeaponDefaults = new ArrayList<>();
            nightfallWeaponDefaults.add("efn:air_tachi");
            nightfallWeaponDefaults.add("efn:arc_tachi");
            nightfallWeaponDefaults.add("efn:broadblade");
            nightfallWeaponDefaults.add("efn:co_tachi");
            nightfallWeaponDefaults.add("efn:crescent_moon");
            nightfallWeaponDefaults.add("efn:crimson_moon");
            nightfallWeaponDefaults.add("efn:exsiliumgladius");
            nightfallWeaponDefaults.add("efn:fire_exsiliumgladius");
            nightfallWeaponDefaults.add("efn:flag_bearer");
            nightfallWeaponDefaults.add("efn:hf_murasama");
            nightfallWeaponDefaults.add("efn:kusabimaru");
            nightfallWeaponDefaults.add("efn:meen_spear");
            nightfallWeaponDefaults.add("efn:nf_claw");
            nightfallWeaponDefaults.add("efn:nf_dual_sword");
            nightfallWeaponDefaults.add("efn:nf_shortsword");
            nightfallWeaponDefaults.add("efn:nf_shortsword_2");
            nightfallWeaponDefaults.add("efn:ruinsgreatsword");
            nightfallWeaponDefaults.add("efn:scythe");
            nightfallWeaponDefaults.add("efn:sword_of_pioneer");
            nightfallWeaponDefaults.add("efn:thornwheel");
            nightfallWeaponDefaults.add("efn:yamato_dmc");
            nightfallWeaponDefaults.add("efn:yamato_dmc4");
            nightfallWeaponDefaults.add("efn:yamato_dmc4_in_sheath");
            nightfallWeaponDefaults.add("efn:yamato_dmc_in_sheath");
            this.nightfallWeaponItemIds = builder
                    .comment("Item IDs treated as Epic Fight Nightfall weapons for nightfall_stamina.")
                    .defineListAllowEmpty(List.of("nightfall_weapon_item_ids"), nightfallWeaponDefaults, Values::isValidResourceId);
            // Hand-written per-weapon basic costs; a weapon missing from this list gets 40 from
            // ensureNightfallWeaponEntriesPresent instead.
            List<String> nightfallWeaponCostDefaults = new ArrayList<>();
            nightfallWeaponCostDefaults.add("efn:air_tachi=40");
            nightfallWeaponCostDefaults.add("efn:arc_tachi=40");
            nightfallWeaponCostDefaults.add("efn:broadblade=40");
            nightfallWeaponCostDefaults.add("efn:co_tachi=40");
            nightfallWeaponCostDefaults.add("efn:crescent_moon=45");
            nightfallWeaponCostDefaults.add("efn:crimson_moon=40");
            nightfallWeaponCostDefaults.add("efn:exsiliumgladius=40");
            nightfallWeaponCostDefaults.add("efn:fire_exsiliumgladius=40");
            nightfallWeaponCostDefaults.add("efn:flag_bearer=60");
            nightfallWeaponCostDefaults.add("efn:hf_murasama=45");
            nightfallWeaponCostDefaults.add("efn:kusabimaru=40");
            nightfallWeaponCostDefaults.add("efn:meen_spear=40");
            nightfallWeaponCostDefaults.add("efn:nf_claw=40");
            nightfallWeaponCostDefaults.add("efn:nf_dual_sword=35");
            nightfallWeaponCostDefaults.add("efn:nf_shortsword=35");
            nightfallWeaponCostDefaults.add("efn:nf_shortsword_2=35");
            nightfallWeaponCostDefaults.add("efn:ruinsgreatsword=40");
            nightfallWeaponCostDefaults.add("efn:scythe=40");
            nightfallWeaponCostDefaults.add("efn:sword_of_pioneer=40");
            nightfallWeaponCostDefaults.add("efn:thornwheel=40");
            nightfallWeaponCostDefaults.add("efn:yamato_dmc=30");
            nightfallWeaponCostDefaults.add("efn:yamato_dmc4=30");
            nightfallWeaponCostDefaults.add("efn:yamato_dmc4_in_sheath=30");
            nightfallWeaponCostDefaults.add("efn:yamato_dmc_in_sheath=30");
            this.nightfallWeaponCosts = builder
                    .comment("Per-weapon Nightfall basic attack costs in 'modid:item=cost' format. Overrides nightfall_stamina for matching weapons.")
                    .defineListAllowEmpty(List.of("nightfall_weapon_costs"), nightfallWeaponCostDefaults, value -> isValidResourceCostEntry(value, 10000));
            // A copy of the basic defaults, so the two entries start with equal values without
            // sharing one list object.
            this.nightfallDashWeaponCosts = builder
                    .comment("Per-weapon Nightfall dash attack costs in 'modid:item=cost' format. Overrides nightfall_dash_attack_stamina for matching weapons.")
                    .defineListAllowEmpty(List.of("nightfall_dash_attack_costs"), new ArrayList<>(nightfallWeaponCostDefaults), value -> isValidResourceCostEntry(value, 10000));
            List<String> nightfallJumpCostDefaults = new ArrayList<>();

            // Every default weapon gets 60, matching the default of nightfall_jump_attack_stamina.
            for (String weaponId : nightfallWeaponDefaults) {
                CompatTuning.addCostDefaultIfMissing(nightfallJumpCostDefaults, weaponId, 60);
            }

            this.nightfallJumpWeaponCosts = builder
                    .comment("Per-weapon Nightfall airborne/jump attack costs in 'modid:item=cost' format. Overrides nightfall_jump_attack_stamina for matching weapons.")
                    .defineListAllowEmpty(List.of("nightfall_jump_attack_costs"), nightfallJumpCostDefaults, value -> isValidResourceCostEntry(value, 10000));
            List<String> nightfallArtsSkillDefaults = new ArrayList<>();
            nightfallArtsSkillDefaults.add("efn:execution");
            nightfallArtsSkillDefaults.add("efn:judgementcutend");
            nightfallArtsSkillDefaults.add("efn:mortal_blade");
            nightfallArtsSkillDefaults.add("efn:summoned_sword_out");
            nightfallArtsSkillDefaults.add("efn:stomp");
            nightfallArtsSkillDefaults.add("efn:zansetsu");
            // Validated with isValidResourceId, like the other skill id lists.
            this.nightfallArtsSkillIds = builder
                    .comment("Skill IDs treated as Epic Fight Nightfall arts for nightfall_arts_stamina.")
                    .defineListAllowEmpty(List.of("nightfall_arts_skill_ids"), nightfallArtsSkillDefaults, Values::isValidResourceId);
            builder.pop();

            builder.push("weapons_of_miracles");
            this.weaponsOfMiraclesBasicAttackCost = builder
                    .comment("Paraglider stamina used by basic attacks while holding configured Weapons of Miracles weapons.")
                    .defineInRange("wom_stamina", 40, 0, 10000);
            this.weaponsOfMiraclesDashAttackCost = builder
                    .comment("Paraglider stamina used by grounded dash attacks while holding configured Weapons of Miracles weapons.")
                    .defineInRange("wom_dash_attack_stamina", 40, 0, 10000);
            this.weaponsOfMiraclesJumpAttackCost = builder
                    .comment("Paraglider stamina used by airborne/jump attacks while holding configured Weapons of Miracles weapons.")
                    .defineInRange("wom_jump_attack_stamina", 60, 0, 10000);
            // Built by the same helper that ensureWeaponsOfMiraclesWeaponEntriesPresent uses, so
            // the defaults and the later top-up agree.
            List<String> womWeaponDefaults = new ArrayList<>();
            CompatTuning.addWeaponsOfMiraclesWeaponDefaults(womWeaponDefaults);
            this.weaponsOfMiraclesWeaponItemIds = builder
                    .comment("Item IDs treated as Weapons of Miracles weapons for wom_stamina.")
                    .defineListAllowEmpty(List.of("wom_weapon_item_ids"), womWeaponDefaults, Values::isValidResourceId);
            List<String> womWeaponCostDefaults = new ArrayList<>();

            // Each default wom weapon gets a basic cost of 40, matching wom_stamina's default.
            for (String weaponId : womWeaponDefaults) {
                CompatTuning.addCostDefaultIfMissing(womWeaponCostDefaults, weaponId, 40);
            }

            this.weaponsOfMiraclesWeaponCosts = builder
                    .comment("Per-weapon Weapons of Miracles basic attack costs in 'modid:item=cost' format. Overrides wom_stamina for matching weapons.")
                    .defineListAllowEmpty(List.of("wom_weapon_costs"), womWeaponCostDefaults, value -> isValidResourceCostEntry(value, 10000));
            // A copy of the basic cost defaults, as with the nightfall dash list.
            this.weaponsOfMiraclesDashWeaponCosts = builder
                    .comment("Per-weapon Weapons of Miracles dash attack costs in 'modid:item=cost' format. Overrides wom_dash_attack_stamina for matching weapons.")
                    .defineListAllowEmpty(List.of("wom_dash_attack_costs"), new ArrayList<>(womWeaponCostDefaults), value -> isValidResourceCostEntry(value, 10000));
            List<String> womJumpCostDefaults = new ArrayList<>();

            // Each default wom weapon gets a jump cost of 60.
            for (String weaponId : womWeaponDefaults) {
                CompatTuning.addCostDefaultIfMissing(womJumpCostDefaults, weaponId, 60);
            }

            this.weaponsOfMiraclesJumpWeaponCosts = builder
                    .comment("Per-weapon Weapons of Miracles airborne/jump attack costs in 'modid:item=cost' format. Overrides wom_jump_attack_stamina for matching weapons.")
                    .defineListAllowEmpty(List.of("wom_jump_attack_costs"), womJumpCostDefaults, value -> isValidResourceCostEntry(value, 10000));
            builder.pop();

            builder.push("bks_weapon_arts");
            this.bksSpecialMoveCost = builder
                    .comment("Paraglider stamina used by a BK weapon art's replacement basic attacks and special moves.")
                    .defineInRange("special_moves_stamina", 40, 0, 10000);
            this.bksInnateCost = builder
                    .comment("Paraglider stamina used when activating the innate for a weapon carrying a BK weapon art.")
                    .defineInRange("innate_stamina", 120, 0, 10000);
            // Empty by default, so every art uses special_moves_stamina until entries are added.
            this.bksSpecialMoveCosts = builder
                    .comment("Optional per-art special move costs in 'modid:art=cost' format. Overrides special_moves_stamina.")
                    .defineListAllowEmpty(List.of("special_move_costs"), new ArrayList<String>(), value -> isValidResourceCostEntry(value, 10000));
            // Empty by default, so every art uses innate_stamina until entries are added.
            this.bksInnateCosts = builder
                    .comment("Optional per-art innate costs in 'modid:art=cost' format. Overrides innate_stamina.")
                    .defineListAllowEmpty(List.of("innate_costs"), new ArrayList<String>(), value -> isValidResourceCostEntry(value, 10000));
            builder.pop();

            builder.push("weapon_categories");
            this.weaponCategoryBasicAttackCost = builder
                    .comment("Paraglider stamina used by basic attacks while holding configured Epic Fight weapon categories.")
                    .defineInRange("weapon_category_stamina", 30, 0, 10000);
            this.weaponCategoryDashAttackCost = builder
                    .comment("Paraglider stamina used by grounded dash attacks while holding configured Epic Fight weapon categories.")
                    .defineInRange("weapon_category_dash_attack_stamina", 30, 0, 10000);
            this.weaponCategoryJumpAttackCost = builder
                    .comment("Paraglider stamina used by airborne/jump attacks while holding configured Epic Fight weapon categories.")
                    .defineInRange("weapon_category_jump_attack_stamina", 60, 0, 10000);
            this.weaponCategoryInnateSkillCost = builder
                    .comment("Paraglider stamina used by innate/weapon skills while holding configured Epic Fight weapon categories.")
                    .defineInRange("weapon_category_innate_stamina", 110, 0, 10000);
            List<String> weaponCategoryDefaults = new ArrayList<>();
            CompatTuning.addWeaponCategoryDefaults(weaponCategoryDefaults);
            // Validated by isValidWeaponCategoryId, so any non-blank text passes, including plural
            // aliases and categories outside the six canonical ones.
            this.weaponCategoryIds = builder
                    .comment("Epic Fight weapon categories treated as configured basic-attack weapons. Canonical values include dagger, sword, longsword, greatsword, spear, and uchigatana.")
                    .defineListAllowEmpty(List.of("weapon_category_ids"), weaponCategoryDefaults, Values::isValidWeaponCategoryId);
            List<String> weaponCategoryCostDefaults = new ArrayList<>();

            // Each default category gets 30 for basic attacks, matching weapon_category_stamina's
            // default.
            for (String categoryId : weaponCategoryDefaults) {
                CompatTuning.addCostDefaultIfMissing(weaponCategoryCostDefaults, categoryId, 30);
            }

            this.weaponCategoryCosts = builder
                    .comment("Per-category basic attack costs in 'category=cost' format. Overrides weapon_category_stamina for matching categories.")
                    .defineListAllowEmpty(List.of("weapon_category_costs"), weaponCategoryCostDefaults, value -> isValidWeaponCategoryCostEntry(value, 10000));
            List<String> weaponCategoryDashCostDefaults = new ArrayList<>();

            // Dash defaults also start at 30 per category.
            for (String categoryId : weaponCategoryDefaults) {
                CompatTuning.addCostDefaultIfMissing(weaponCategoryDashCostDefaults, categoryId, 30);
            }

            this.weaponCategoryDashAttackCosts = builder
                    .comment("Per-category dash attack costs in 'category=cost' format. Overrides weapon_category_dash_attack_stamina for matching categories.")
                    .defineListAllowEmpty(List.of("weapon_category_dash_attack_costs"), weaponCategoryDashCostDefaults, value -> isValidWeaponCategoryCostEntry(value, 10000));
            List<String> weaponCategoryJumpCostDefaults = new ArrayList<>();

            // Jump defaults are 60 per category, the same value
            // ensureBasicAttackWeaponCategoryEntriesPresent appends.
            for (String categoryId : weaponCategoryDefaults) {
                CompatTuning.addCostDefaultIfMissing(weaponCategoryJumpCostDefaults, categoryId, 60);
            }

            this.weaponCategoryJumpAttackCosts = builder
                    .comment("Per-category airborne/jump attack costs in 'category=cost' format. Overrides weapon_category_jump_attack_stamina for matching categories.")
                    .defineListAllowEmpty(List.of("weapon_category_jump_attack_costs"), weaponCategoryJumpCostDefaults, value -> isValidWeaponCategoryCostEntry(value, 10000));
            List<String> weaponCategoryInnateCostDefaults = new ArrayList<>();

            // Innate defaults are 110 per category, matching weapon_category_innate_stamina's
            // default.
            for (String categoryId : weaponCategoryDefaults) {
                CompatTuning.addCostDefaultIfMissing(weaponCategoryInnateCostDefaults, categoryId, 110);
            }

            this.weaponCategoryInnateSkillCosts = builder
                    .comment("Per-category innate skill costs in 'category=cost' format. Overrides weapon_category_innate_stamina for matching categories.")
                    .defineListAllowEmpty(List.of("weapon_category_innate_costs"), weaponCategoryInnateCostDefaults, value -> isValidWeaponCategoryCostEntry(value, 10000));
            builder.pop();

            builder.push("awaken");
            // -1 is allowed only in this entry, as the sentinel innateSkillCostOverride turns into
            // null.
            this.darknightPursuitersSkillCost = builder
                    .comment("Paraglider stamina used by EpicFight Awaken's Darknight Pursuiters special moves. Set to -1 to use innate_skill_cost instead.")
                    .defineInRange("darknight_pursuiters_skill_cost", -1, -1, 10000);
            builder.pop();

            builder.push("dodge_skills");
            this.dodgeSkillCost = builder
                    .comment("Paraglider stamina used by configured dodge/step/roll skills.")
                    .defineInRange("dodge_skill_cost", 60, 0, 10000);
            this.allowFinalDodgeStaminaOverdraft = builder
                    .comment("When enabled, a configured dodge may start from any positive, non-depleted stamina value and spends its full cost even when that makes stamina negative.",
                            "Further dodges are blocked for the complete Paraglider depleted state. Disable this to require the complete dodge cost up front.")
                    .define("allow_final_dodge_stamina_overdraft", true);
            // Includes both ravager force ids, which have no entry in the cost defaults below and
            // whose cost entries ensureDodgeSkillCostEntriesPresent removes.
            List<String> dodgeSkillDefaults = new ArrayList<>();
            dodgeSkillDefaults.add("epicfight:roll");
            dodgeSkillDefaults.add("epicfight:step");
            dodgeSkillDefaults.add("epicfightx:roll");
            dodgeSkillDefaults.add("epicfightx:step");
            dodgeSkillDefaults.add("efn:efn_dodge");
            dodgeSkillDefaults.add("efn:efn_step");
            dodgeSkillDefaults.add("efn:murasama_dodge");
            dodgeSkillDefaults.add("efn:yamato_step");
            dodgeSkillDefaults.add("cdmoveset:bstep");
            dodgeSkillDefaults.add("cdmoveset:yamato_step");
            dodgeSkillDefaults.add("cdmoveset:ex_yamato_step");
            dodgeSkillDefaults.add("cdmoveset:sstep");
            dodgeSkillDefaults.add("cdmoveset:wolf_dodge");
            dodgeSkillDefaults.add("p1nero_ec:step");
            dodgeSkillDefaults.add("wom:ender_step");
            dodgeSkillDefaults.add("wom:shadow_step");
            dodgeSkillDefaults.add("wom:precise_roll");
            dodgeSkillDefaults.add("wom:ender_obscuris");
            dodgeSkillDefaults.add("wom:dodge_master");
            dodgeSkillDefaults.add("wom:punishment_kick");
            dodgeSkillDefaults.add("wom:time_travel");
            dodgeSkillDefaults.add("wom:ravager_force");
            dodgeSkillDefaults.add("wom:ravanger_force");
            dodgeSkillDefaults.add("wom:bull_charge");
            this.dodgeSkillIds = builder
                    .comment("Skill IDs treated as dodges.")
                    .defineListAllowEmpty(List.of("dodge_skill_ids"), dodgeSkillDefaults, Values::isValidResourceId);
            // Listed skills get these costs through dodgeSkillCostOverride; unlisted ones fall
            // back to dodge_skill_cost.
            List<String> dodgeSkillCostDefaults = new ArrayList<>();
            dodgeSkillCostDefaults.add("epicfight:roll=60");
            dodgeSkillCostDefaults.add("epicfight:step=60");
            dodgeSkillCostDefaults.add("epicfightx:roll=60");
            dodgeSkillCostDefaults.add("epicfightx:step=60");
            dodgeSkillCostDefaults.add("efn:efn_dodge=60");
            dodgeSkillCostDefaults.add("efn:efn_step=60");
            dodgeSkillCostDefaults.add("efn:murasama_dodge=75");
            dodgeSkillCostDefaults.add("efn:yamato_step=75");
            dodgeSkillCostDefaults.add("cdmoveset:bstep=60");
            dodgeSkillCostDefaults.add("cdmoveset:yamato_step=70");
            dodgeSkillCostDefaults.add("cdmoveset:ex_yamato_step=60");
            dodgeSkillCostDefaults.add("cdmoveset:sstep=60");
            dodgeSkillCostDefaults.add("cdmoveset:wolf_dodge=60");
            dodgeSkillCostDefaults.add("p1nero_ec:step=60");
            dodgeSkillCostDefaults.add("wom:ender_step=60");
            dodgeSkillCostDefaults.add("wom:shadow_step=90");
            dodgeSkillCostDefaults.add("wom:precise_roll=60");
            dodgeSkillCostDefaults.add("wom:ender_obscuris=70");
            dodgeSkillCostDefaults.add("wom:dodge_master=60");
            dodgeSkillCostDefaults.add("wom:punishment_kick=20");
            dodgeSkillCostDefaults.add("wom:time_travel=60");
            dodgeSkillCostDefaults.add("wom:bull_charge=20");
            this.dodgeSkillCosts = builder
                    .comment("Per-dodge skill costs in 'modid:skill=cost' format. Overrides dodge_skill_cost for matching skills.")
                    .defineListAllowEmpty(List.of("dodge_skill_costs"), dodgeSkillCostDefaults, value -> isValidResourceCostEntry(value, 10000));
            builder.pop();

            builder.push("passive_skills");
            this.passiveSkillCost = builder
                    .comment("Paraglider stamina used by configured passive/toggle skills.")
                    .defineInRange("passive_skill_cost", 60, 0, 10000);
            // hypervitality is listed here but is not among the ids
            // ensureDodgeSkillCostEntriesPresent appends, so removing it from the config lasts.
            List<String> passiveSkillDefaults = new ArrayList<>();
            passiveSkillDefaults.add("epicfight:hypervitality");
            passiveSkillDefaults.add("epicfight:phantom_ascent");
            passiveSkillDefaults.add("wom:spider_techniques");
            this.passiveSkillIds = builder
                    .comment("Skill IDs treated as passive skills.")
                    .defineListAllowEmpty(List.of("passive_skill_ids"), passiveSkillDefaults, Values::isValidResourceId);
            List<String> passiveSkillCostDefaults = new ArrayList<>();
            passiveSkillCostDefaults.add("epicfight:hypervitality=60");
            passiveSkillCostDefaults.add("epicfight:phantom_ascent=100");
            passiveSkillCostDefaults.add("wom:spider_techniques=10");
            this.passiveSkillCosts = builder
                    .comment("Per-passive skill costs in 'modid:skill=cost' format. Overrides passive_skill_cost for matching skills.")
                    .defineListAllowEmpty(List.of("passive_skill_costs"), passiveSkillCostDefaults, value -> isValidResourceCostEntry(value, 10000));
            builder.pop();

            builder.push("guard_skills");
            this.guardParrySkillCost = builder
                    .comment("Paraglider stamina used by configured guard/parry/counter skills.")
                    .defineInRange("guard_parry_skill_cost", 80, 0, 10000);
            // Guard ids and costs are not touched by any ensure* method, so user edits here are
            // never topped up.
            List<String> guardParrySkillDefaults = new ArrayList<>();
            guardParrySkillDefaults.add("epicfight:guard");
            guardParrySkillDefaults.add("epicfight:impact_guard");
            guardParrySkillDefaults.add("epicfight:parrying");
            guardParrySkillDefaults.add("efn:efn_parry");
            guardParrySkillDefaults.add("efn:murasama_parry");
            guardParrySkillDefaults.add("wom:perfect_bulwark");
            guardParrySkillDefaults.add("wom:vengeful_parry");
            guardParrySkillDefaults.add("wom:counter_attack");
            guardParrySkillDefaults.add("wom:buster_parade");
            this.guardParrySkillIds = builder
                    .comment("Skill IDs treated as guards/parries.")
                    .defineListAllowEmpty(List.of("guard_parry_skill_ids"), guardParrySkillDefaults, Values::isValidResourceId);
            List<String> guardParrySkillCostDefaults = new ArrayList<>();
            guardParrySkillCostDefaults.add("epicfight:guard=60");
            guardParrySkillCostDefaults.add("epicfight:impact_guard=50");
            guardParrySkillCostDefaults.add("epicfight:parrying=75");
            guardParrySkillCostDefaults.add("efn:efn_parry=80");
            guardParrySkillCostDefaults.add("efn:murasama_parry=80");
            guardParrySkillCostDefaults.add("wom:perfect_bulwark=60");
            guardParrySkillCostDefaults.add("wom:vengeful_parry=60");
            guardParrySkillCostDefaults.add("wom:counter_attack=60");
            guardParrySkillCostDefaults.add("wom:buster_parade=60");
            this.guardParrySkillCosts = builder
                    .comment("Per-guard/parry skill costs in 'modid:skill=cost' format. Overrides guard_parry_skill_cost for matching skills.")
                    .defineListAllowEmpty(List.of("guard_parry_skill_costs"), guardParrySkillCostDefaults, value -> isValidResourceCostEntry(value, 10000));
            builder.pop();

            builder.push("gui");
            // Plain flag and offset entries read by the GUI getters; none of them has an override.
            this.ironsSpellbooksManaWheelEnabled = builder
                    .comment("When enabled and Iron's Spells 'n Spellbooks is installed, replace its mana bar with a blue wheel beside the Paraglider stamina wheel.",
                            "The mana wheel uses the same spend smoothing and full-wheel glow/fade timing as the Epic Fight Paraglider stamina wheel.")
                    .define("enable_irons_spellbooks_mana_wheel", true);
            this.staminaWheelXOffset = builder
                    .comment("Horizontal offset for the Paraglider stamina wheel in GUI pixels. Negative moves left; positive moves right.")
                    .defineInRange("stamina_wheel_x_offset", 0, -10000, 10000);
            this.staminaWheelYOffset = builder
                    .comment("Vertical offset for the Paraglider stamina wheel in GUI pixels. Negative moves up; positive moves down.")
                    .defineInRange("stamina_wheel_y_offset", 0, -10000, 10000);
            this.manaWheelXOffset = builder
                    .comment("Horizontal offset for the mana wheel from its automatic position beside the shifted stamina wheel. Negative moves left; positive moves right.")
                    .defineInRange("mana_wheel_x_offset", 0, -10000, 10000);
            this.manaWheelYOffset = builder
                    .comment("Vertical offset for the mana wheel from its automatic position beside the shifted stamina wheel. Negative moves up; positive moves down.")
                    .defineInRange("mana_wheel_y_offset", 0, -10000, 10000);
            builder.pop();
        }

        /**
         * Accepts any String that parses as a ResourceLocation. It validates the skill id
         * and item id lists alike.
         */
        private static boolean isValidResourceId(Object value) {
            // Non-String elements fail the instanceof test before any cast.
            return value instanceof String && ResourceLocation.m_135820_((String) value) != null;
        }

        /**
         * Requires text on both sides of the first '=', a trimmed key that parses as a
         * ResourceLocation, and an integer cost from 0 to maxCost. "efn:scythe=40" passes, while
         * "efn:scythe=", "=40" and "efn:scythe=-1" do not.
         */
        private static boolean isValidResourceCostEntry(Object value, int maxCost) {
            if (!(value instanceof String)) {
                return false;
            }

            String entry = (String) value;
            int separator = entry.indexOf('=');

            // This test rejects '=' as the last character before any trimming, so "id= " passes it
            // but then fails parseInt below.
            if (separator <= 0 || separator >= entry.length() - 1) {
                return false;
            }

            // The key is trimmed before parsing, so "efn:scythe = 40" is accepted; the cost
            // lookups trim the same way.
            String id = entry.substring(0, separator).trim();
            String costText = entry.substring(separator + 1).trim();

            if (ResourceLocation.m_135820_(id) == null) {
                return false;
            }

            try {
                int cost = Integer.parseInt(costText);
                return cost >= 0 && cost <= maxCost;
            } catch (NumberFormatException ignored) {
                return false;
            }
        }

        private static boolean isValidWeaponCategoryId(Object value) {
            return value instanceof String && normalizeWeaponCategoryId((String) value) != null;
        }

        /**
         * Like isValidResourceCostEntry, but the key only has to be non-blank after trimming,
         * since category names are not resource locations. "swords=30" passes, " =30" fails
         * because the key normalizes to null, and "sword=10001" fails the cap.
         */
        private static boolean isValidWeaponCategoryCostEntry(Object value, int maxCost) {
            if (!(value instanceof String)) {
                return false;
            }

            String entry = (String) value;
            int separator = entry.indexOf('=');

            if (separator <= 0 || separator >= entry.length() - 1) {
                return false;
            }

            if (normalizeWeaponCategoryId(entry.substring(0, separator).trim()) == null) {
                return false;
            }

            try {
                int cost = Integer.parseInt(entry.substring(separator + 1).trim());
                return cost >= 0 && cost <= maxCost;
            } catch (NumberFormatException ignored) {
                return false;
            }
        }
    }
}
