/*
 * Loads JSON stamina rule files on every resource reload, merges them over built-in defaults and
 * publishes the result as one Rules object. apply builds a fresh Rules, feeds every file to
 * mergeRuleFile in sorted id order, then swaps the finished object into a volatile field that
 * callers read through INSTANCE.getRules(). Rules answers three cost questions: basic attack cost
 * per item, conversion of an Epic Fight stamina amount to Paraglider stamina, and skill cost
 * adjusted by per-skill and then per-weapon rules.
 */
package com.lorrilor.epicfightparaglidercompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

public final class StaminaRulesReloader extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Folder scanned for rule files by the base listener, so every data pack can add files under
     * this name.
     */
    private static final String DIRECTORY = "epicfight_paraglider_stamina";

    public static final StaminaRulesReloader INSTANCE = new StaminaRulesReloader();

    /**
     * Starts as defaults so queries before the first reload still get values. The field is
     * volatile because readers on other threads must see the fully merged object that apply
     * assigns in one step.
     */
    private volatile Rules rules = Rules.defaults();

    private StaminaRulesReloader() {
        super(GSON, DIRECTORY);
    }

    public Rules getRules() {
        return rules;
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> data, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Merging into a fresh object, not into the current rules, lets values from removed files
        // disappear on reload.
        Rules mergedRules = Rules.defaults();

        // Sorting by id makes overrides deterministic: if two files both set minimum_cost, the one
        // whose id sorts later wins, whatever order the map gave.
        data.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> mergeRuleFile(mergedRules, entry.getKey(), GsonHelper.m_13918_(entry.getValue(), entry.getKey().toString())));

        this.rules = mergedRules;
        // Counts files, not rules inside them.
        LOGGER.info("Loaded {} EpicFight/Paraglider stamina rule file(s)", data.size());
    }

    /**
     * Only keys present in the file overwrite anything, so an earlier file's values survive where
     * this one is silent. Integer values are raised to at least 0, while the float factors are
     * stored as read.
     */
    private static void mergeRuleFile(Rules rules, ResourceLocation fileId, JsonObject root) {
        if (root.has("epic_stamina_to_paraglider")) {
            rules.epicStaminaToParaglider = GsonHelper.m_13915_(root, "epic_stamina_to_paraglider");
        }

        if (root.has("minimum_cost")) {
            // For example, -3 is stored as 0.
            rules.minimumCost = Math.max(0, GsonHelper.m_13927_(root, "minimum_cost"));
        }

        if (root.has("default_basic_attack_cost")) {
            rules.defaultBasicAttackCost = Math.max(0, GsonHelper.m_13927_(root, "default_basic_attack_cost"));
        }

        if (root.has("default_non_stamina_skill_cost")) {
            rules.defaultNonStaminaSkillCost = Math.max(0, GsonHelper.m_13927_(root, "default_non_stamina_skill_cost"));
        }

        if (root.has("basic_attack_weapons")) {
            JsonObject basicWeapons = GsonHelper.m_13930_(root, "basic_attack_weapons");
            for (Map.Entry<String, JsonElement> entry : basicWeapons.entrySet()) {
                ResourceLocation itemId = ResourceLocation.m_135820_(entry.getKey());
                if (itemId == null) {
                    LOGGER.warn("Ignoring invalid item id '{}' in {}", entry.getKey(), fileId);
                    continue;
                }

                // A later file naming the same item replaces the earlier cost.
                rules.basicAttackWeaponCost.put(itemId, Math.max(0, GsonHelper.m_13897_(entry.getValue(), entry.getKey())));
            }
        }

        if (root.has("weapons")) {
            JsonObject weapons = GsonHelper.m_13930_(root, "weapons");
            for (Map.Entry<String, JsonElement> entry : weapons.entrySet()) {
                ResourceLocation itemId = ResourceLocation.m_135820_(entry.getKey());
                if (itemId == null) {
                    LOGGER.warn("Ignoring invalid weapon id '{}' in {}", entry.getKey(), fileId);
                    continue;
                }

                JsonObject obj = GsonHelper.m_13918_(entry.getValue(), entry.getKey());
                // computeIfAbsent reuses an earlier file's entry, so a later file that sets only
                // skill_multiplier keeps an earlier basic_attack_cost for the same item.
                WeaponRule rule = rules.weaponRules.computeIfAbsent(itemId, key -> new WeaponRule());
                if (obj.has("basic_attack_cost")) {
                    rule.basicAttackCost = Math.max(0, GsonHelper.m_13927_(obj, "basic_attack_cost"));
                }
                if (obj.has("skill_multiplier")) {
                    rule.skillMultiplier = GsonHelper.m_13915_(obj, "skill_multiplier");
                }
                if (obj.has("skill_flat_bonus")) {
                    rule.skillFlatBonus = GsonHelper.m_13915_(obj, "skill_flat_bonus");
                }
            }
        }

        if (root.has("skills")) {
            JsonObject skills = GsonHelper.m_13930_(root, "skills");
            for (Map.Entry<String, JsonElement> entry : skills.entrySet()) {
                ResourceLocation skillId = ResourceLocation.m_135820_(entry.getKey());
                if (skillId == null) {
                    LOGGER.warn("Ignoring invalid skill id '{}' in {}", entry.getKey(), fileId);
                    continue;
                }

                JsonObject obj = GsonHelper.m_13918_(entry.getValue(), entry.getKey());
                // As with weapons, entries merge field by field across files instead of replacing
                // the whole skill rule.
                SkillRule rule = rules.skillRules.computeIfAbsent(skillId, key -> new SkillRule());
                if (obj.has("cost")) {
                    rule.costOverride = Math.max(0, GsonHelper.m_13927_(obj, "cost"));
                }
                if (obj.has("multiplier")) {
                    rule.multiplier = GsonHelper.m_13915_(obj, "multiplier");
                }
                if (obj.has("flat_bonus")) {
                    rule.flatBonus = GsonHelper.m_13915_(obj, "flat_bonus");
                }
            }
        }
    }

    public static final class Rules {
        private int defaultBasicAttackCost = 1;
        private int defaultNonStaminaSkillCost = 1;
        private int minimumCost = 1;
        private float epicStaminaToParaglider = 1.0F;

        private final Map<ResourceLocation, Integer> basicAttackWeaponCost = new HashMap<>();
        private final Map<ResourceLocation, WeaponRule> weaponRules = new HashMap<>();
        private final Map<ResourceLocation, SkillRule> skillRules = new HashMap<>();

        private static Rules defaults() {
            return new Rules();
        }

        /**
         * Precedence is weapons.basic_attack_cost, then basic_attack_weapons, then the default.
         * Unlike the other two methods, minimumCost is not applied here, so a configured 0 stays
         * 0.
         */
        public int computeBasicAttackCost(Item item) {
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(item);
            WeaponRule weaponRule = this.weaponRules.get(itemId);
            if (weaponRule != null && weaponRule.basicAttackCost != null) {
                return weaponRule.basicAttackCost;
            }

            Integer directOverride = this.basicAttackWeaponCost.get(itemId);
            if (directOverride != null) {
                return directOverride;
            }

            return this.defaultBasicAttackCost;
        }

        /**
         * Example with factor 1.5 and minimumCost 3: amount 2.3 gives 3.45, rounded up to 4,
         * returned as 4. Amount 0.1 gives 0.15, rounded up to 1, raised to 3. Amount 0 or a
         * negative amount returns 0, so the minimum applies only to positive costs.
         */
        public int computeConvertedEpicStaminaCost(float epicFightAmount) {
            float computed = Math.max(0.0F, epicFightAmount * this.epicStaminaToParaglider);
            int rounded = (int) Math.ceil(computed);
            if (rounded <= 0) {
                return 0;
            }

            return Math.max(this.minimumCost, rounded);
        }

        /**
         * The base is the converted amount for stamina-based skills, else the flat default. A
         * skill cost override replaces the base and skips that skill's multiplier and bonus, but
         * the weapon rule still applies afterwards. Example: amount 4, factor 1, skill multiplier
         * 1.5 and bonus 1 give 7. A weapon multiplier of 0.5 then gives 3.5, rounded up to 4.
         * Results at or below 0 return 0, others are raised to minimumCost.
         */
        public int computeSkillCost(ResourceLocation skillId, Item item, float epicFightAmount, boolean staminaResource) {
            float computed = staminaResource
                    ? Math.max(0.0F, epicFightAmount * this.epicStaminaToParaglider)
                    : this.defaultNonStaminaSkillCost;

            SkillRule skillRule = this.skillRules.get(skillId);
            if (skillRule != null && skillRule.costOverride != null) {
                computed = skillRule.costOverride;
            } else if (skillRule != null) {
                computed = computed * skillRule.multiplier + skillRule.flatBonus;
            }

            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(item);
            WeaponRule weaponRule = this.weaponRules.get(itemId);
            if (weaponRule != null) {
                computed = computed * weaponRule.skillMultiplier + weaponRule.skillFlatBonus;
            }

            int rounded = (int) Math.ceil(computed);
            if (rounded <= 0) {
                return 0;
            }

            return Math.max(this.minimumCost, rounded);
        }
    }

    private static final class WeaponRule {
        /**
         * Null means unset, so computeBasicAttackCost falls through to the basic_attack_weapons
         * map.
         */
        private Integer basicAttackCost;
        private float skillMultiplier = 1.0F;
        private float skillFlatBonus = 0.0F;
    }

    private static final class SkillRule {
        /**
         * Null means no override, and the multiplier and bonus are used instead.
         */
        private Integer costOverride;
        private float multiplier = 1.0F;
        private float flatBonus = 0.0F;
    }
}
