/*
 * Declares the client-side config spec with a single boolean, disable_animations_in_battle_mode
 * under the better_combat table, which defaults to true and is read through one static getter.
 */
package com.lorrilor.epgpctiredanimfix;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class ClientVisualConfig {
   public static final String FILE_NAME = "epgpctiredanimfix-client.toml";
   private static final Values VALUES;
   public static final ForgeConfigSpec SPEC;

   private ClientVisualConfig() {
   }

   public static boolean disableBetterCombatAnimationsInBattleMode() {
      return VALUES.disableBetterCombatAnimationsInBattleMode.get();
   }

   static {
      // The holder and spec are built together in the static block, so SPEC exists as soon as the
      // class loads and can be registered.
      Pair<Values, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Values::new);
      VALUES = pair.getLeft();
      SPEC = pair.getRight();
   }

   private static final class Values {
      private final ForgeConfigSpec.BooleanValue disableBetterCombatAnimationsInBattleMode;

      private Values(ForgeConfigSpec.Builder builder) {
         builder.push("better_combat");
         this.disableBetterCombatAnimationsInBattleMode = builder.comment("When enabled, Better Combat third-person hold and attack animations are suppressed so Epic Fight battle-mode animations can render instead.").translation("epgpctiredanimfix.config.better_combat.disable_animations_in_battle_mode").define("disable_animations_in_battle_mode", true);
         builder.pop();
      }
   }
}
