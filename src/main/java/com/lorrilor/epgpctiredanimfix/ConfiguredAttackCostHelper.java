/*
 * Works out the stamina cost of an attack or innate skill from what the player holds, layering
 * per-weapon and per-category overrides from CompatTuning over global defaults. Each held-item
 * lookup checks the main-hand stack first and consults the m_21206_ stack only when that yields
 * nothing. Within one stack the priority is a BKArt tag, then Nightfall and Weapons of Miracles
 * items, then a configured Epic Fight weapon category. When every step gives null, the cost falls
 * through to the global basic or jump cost.
 */
package com.lorrilor.epgpctiredanimfix;

import com.lorrilor.epgpctiredanimfix.server.EpgpcReflection;
import com.lorrilor.epicfightparaglidercompat.CompatTuning;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

public final class ConfiguredAttackCostHelper {
   private ConfiguredAttackCostHelper() {
   }

   public static int resolveBasicAttackCost(ServerPlayer player, boolean airborneAttack) {
      return resolveBasicAttackCost(player, airborneAttack ? AttackKind.JUMP : AttackKind.BASIC);
   }

   public static int resolveBasicAttackCost(ServerPlayer player, AttackKind attackKind) {
      // A null kind is treated as a basic attack, and a null player gets the global default for
      // that kind.
      AttackKind resolvedKind = attackKind != null ? attackKind : AttackKind.BASIC;

      if (player == null)
         return defaultAttackCost(resolvedKind);

      // Jump attacks skip the Yamato check below and fall back to the jump default rather than the
      // basic one.
      if (resolvedKind == AttackKind.JUMP)
         return resolveJumpAttackCost(player);

      // This dash case takes a fixed cost before any held-item override is consulted.
      if (resolvedKind == AttackKind.DASH && EpgpcReflection.isNightfallYamatoAngelDashAttack(player))
         return CompatTuning.yamatoAngelDashCost();

      Integer cost = resolveAttackCost(player, resolvedKind);

      return cost != null ? cost : defaultAttackCost(resolvedKind);
   }

   public static int resolveJumpAttackCost(Player player) {
      Integer cost = resolveAttackCost(player, AttackKind.JUMP);

      return cost != null ? cost : CompatTuning.jumpAttackCost();
   }

   /**
    * A held BKArt tag outranks the weapon category, and the category outranks the skill's own
    * computed cost. With no tag, no configured category and a null skillId, the cost is 0.
    */
   public static int resolveInnateSkillCost(Player player, ResourceLocation skillId) {
      String artId = heldBksArt(player);

      if (artId != null)
         return CompatTuning.bksInnateCost(artId);

      Integer categoryCost = resolveInnateCategoryCost(player);

      if (categoryCost != null)
         return categoryCost;

      return skillId == null ? 0 : EpgpcReflection.computeSkillCost(skillId);
   }

   private static Integer resolveInnateCategoryCost(Player player) {
      if (player == null)
         return null;

      Integer mainHand = resolveInnateCategoryCost(player.m_21205_());

      if (mainHand != null)
         return mainHand;

      return resolveInnateCategoryCost(player.m_21206_());
   }

   private static Integer resolveInnateCategoryCost(ItemStack stack) {
      String categoryId = weaponCategoryId(stack);

      // Innate costs use the same configured-category check as basic attacks, so a category gets
      // an innate override only once it is configured for basic attacks.
      if (categoryId == null || !CompatTuning.isConfiguredBasicAttackWeaponCategory(categoryId))
         return null;

      return CompatTuning.configuredInnateSkillWeaponCategoryCost(categoryId);
   }

   private static int defaultAttackCost(AttackKind attackKind) {
      return switch (attackKind) {
         // DASH shares the basic default because no separate global dash cost is used here.
         case BASIC, DASH -> CompatTuning.basicAttackCost();
         case JUMP -> CompatTuning.jumpAttackCost();
      };
   }

   private static Integer resolveAttackCost(Player player, AttackKind attackKind) {
      if (player == null)
         return null;

      Integer mainHand = resolveAttackCost(player.m_21205_(), attackKind);

      if (mainHand != null)
         return mainHand;

      return resolveAttackCost(player.m_21206_(), attackKind);
   }

   private static Integer resolveAttackCost(ItemStack stack, AttackKind attackKind) {
      if (stack == null || stack.m_41619_())
         return null;

      Item item = stack.m_41720_();

      if (item == null)
         return null;

      // A BKArt tag returns one special-move cost for all three attack kinds, ahead of any
      // mod-specific weapon table.
      String artId = bksArt(stack);

      if (artId != null)
         return CompatTuning.bksSpecialMoveCost(artId);

      if (CompatTuning.isNightfallWeapon(item)) {
         return switch (attackKind) {
            case BASIC -> CompatTuning.nightfallWeaponCost(item);
            case DASH -> CompatTuning.nightfallDashWeaponCost(item);
            case JUMP -> CompatTuning.nightfallJumpWeaponCost(item);
         };
      }

      if (CompatTuning.isWeaponsOfMiraclesWeapon(item)) {
         return switch (attackKind) {
            case BASIC -> CompatTuning.weaponsOfMiraclesWeaponCost(item);
            case DASH -> CompatTuning.weaponsOfMiraclesDashWeaponCost(item);
            case JUMP -> CompatTuning.weaponsOfMiraclesJumpWeaponCost(item);
         };
      }

      String categoryId = weaponCategoryId(stack);

      if (categoryId == null || !CompatTuning.isConfiguredBasicAttackWeaponCategory(categoryId))
         return null;

      return switch (attackKind) {
         case BASIC -> CompatTuning.configuredBasicAttackWeaponCategoryCost(categoryId);
         case DASH -> CompatTuning.configuredDashAttackWeaponCategoryCost(categoryId);
         case JUMP -> CompatTuning.configuredJumpAttackWeaponCategoryCost(categoryId);
      };
   }

   private static String weaponCategoryId(ItemStack stack) {
      CapabilityItem capability = EpicFightCapabilities.getItemStackCapability(stack);

      if (capability == null || capability.isEmpty())
         return null;

      WeaponCategory category = capability.getWeaponCategory();

      if (category == null)
         return null;

      // Enum categories use their constant name, so LONGSWORD becomes longsword. Other
      // implementations fall back to a trimmed, lower-cased toString, and a blank result counts as
      // no category.
      if (category instanceof Enum<?> enumCategory)
         return enumCategory.name().toLowerCase(Locale.ROOT);

      String value = category.toString();

      if (value == null)
         return null;

      value = value.trim().toLowerCase(Locale.ROOT);

      return value.isEmpty() ? null : value;
   }

   public static String heldBksArt(Player player) {
      if (player == null)
         return null;

      // A tag on the main hand wins even if the other hand also carries one.
      String mainHand = bksArt(player.m_21205_());

      if (mainHand != null)
         return mainHand;

      return bksArt(player.m_21206_());
   }

   /**
    * Values that do not parse as a ResourceLocation are ignored. Accepted ids are lower-cased so
    * lookups do not depend on case.
    */
   private static String bksArt(ItemStack stack) {
      if (stack == null || stack.m_41619_() || stack.m_41783_() == null)
         return null;

      String id = stack.m_41783_().m_128461_("BKArt");

      if (id == null || id.isBlank() || ResourceLocation.m_135820_(id) == null)
         return null;

      return id.toLowerCase(Locale.ROOT);
   }

   /**
    * Every switch over this enum is an exhaustive switch expression with no default, so adding a
    * kind will not compile until each switch handles it.
    */
   public enum AttackKind {
      BASIC,
      DASH,
      JUMP
   }
}
