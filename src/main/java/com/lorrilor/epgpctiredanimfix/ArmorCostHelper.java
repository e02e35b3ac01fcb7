package com.lorrilor.epgpctiredanimfix;

import net.minecraft.world.entity.player.Player;

/**
 * Scales stamina costs by the player's armor points when armor cost scaling
 * is enabled in {@link ArmorCostConfig}.
 */
public final class ArmorCostHelper {
   private ArmorCostHelper() {
   }

   /**
    * Returns the additional stamina to deduct on top of {@code baseCost}.
    * Always non-negative; returns 0 if armor scaling is disabled, the player
    * wears no armor, or {@code baseCost} is non-positive.
    */
   public static int extraCost(Player player, int baseCost) {
      if (baseCost <= 0) {
         return 0;
      }

      int total = adjustCost(player, baseCost);
      // Example: base 10 and scaled total 13 give an extra cost of 3.
      return Math.max(0, total - Math.max(0, baseCost));
   }

   /**
    * Returns {@code baseCost} scaled by the armor multiplier, clamped to the
    * int range. When disabled, the player is null or wears no armor, or
    * {@code baseCost} is non-positive, returns {@code baseCost} unchanged.
    */
   public static int adjustCost(Player player, int baseCost) {
      if (baseCost <= 0 || player == null || !ArmorCostConfig.enabled()) {
         return baseCost;
      }

      int armorPoints = player.m_21230_();

      if (armorPoints <= 0) {
         return baseCost;
      }

      // Example: 20 armor points at 0.05 per point gives 1 + 20 * 0.05 = 2.0, so a base cost of 10
      // becomes 20.
      double multiplier = 1.0D + armorPoints * ArmorCostConfig.costPerArmorPoint();

      if (!Double.isFinite(multiplier)) {
         return baseCost;
      }

      // Math.round returns a long, so the checks below clamp the result into int range before the
      // cast.
      long scaled = Math.round(baseCost * multiplier);

      if (scaled < 0L) {
         return 0;
      }

      if (scaled > Integer.MAX_VALUE) {
         return Integer.MAX_VALUE;
      }

      return (int) scaled;
   }
}
