/*
 * Defines the common armor-cost settings as a Forge config spec: an on/off switch and a
 * per-armor-point cost factor, read through two static getters. Before the spec is registered,
 * migrateLegacyValuesIfNeeded can seed the new file from an older config file. It runs only while
 * the new file is absent, scans the legacy TOML line by line for known keys, and writes a fresh
 * file holding whatever it found. Read and write failures are logged as warnings, not thrown.
 */
package com.lorrilor.epgpctiredanimfix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.commons.lang3.tuple.Pair;

public final class ArmorCostConfig {
   private static final Path CONFIG_PATH;
   private static final Path LEGACY_EPGPC_CONFIG_PATH;
   public static final String FILE_NAME = "epgpctiredanimfix-common.toml";
   private static final Values VALUES;
   public static final ForgeConfigSpec SPEC;

   private ArmorCostConfig() {
   }

   public static boolean enabled() {
      return VALUES.enabled.get();
   }

   public static double costPerArmorPoint() {
      return VALUES.costPerArmorPoint.get();
   }

   public static void migrateLegacyValuesIfNeeded() {
      try {
         // Returning whenever the new file exists means migration never overwrites a file the user
         // edited. It also means migration must run before anything writes that file.
         if (Files.exists(CONFIG_PATH)) {
            return;
         }

         if (CONFIG_PATH.getParent() != null) {
            Files.createDirectories(CONFIG_PATH.getParent());
         }

         ParsedSettings parsed = readLegacySettings(LEGACY_EPGPC_CONFIG_PATH);

         // Nothing is written when the legacy file is missing or unreadable, or when it holds none
         // of the four recognised keys.
         if (parsed.isUnset()) {
            return;
         }

         // A key found in the legacy file is carried over and a missing one takes the spec
         // default. For example, a legacy file with only enabled = true yields enabled = true and
         // cost_per_armor_point = 0.0. The text repeats the comments the builder defines for the
         // same section.
         String migratedContent = "[armor_cost]\n\t# When enabled, Epic Fight x Paraglider stamina costs are scaled from the move's base redirected cost using armor points.\n\tenabled = " + (parsed.enabled != null ? parsed.enabled : false) + "\n\t# Final stamina cost formula: base_cost * (1 + armor_points * cost_per_armor_point).\n\tcost_per_armor_point = " + formatDouble(parsed.costPerArmorPoint != null ? parsed.costPerArmorPoint : 0.0D) + "\n";
         Files.writeString(CONFIG_PATH, migratedContent, StandardCharsets.UTF_8);
      } catch (IOException e) {
         EpgpcTiredAnimFixMod.LOGGER.warn("Failed to migrate armor cost settings into {}", CONFIG_PATH, e);
      }
   }

   private static ParsedSettings readLegacySettings(Path path) {
      ParsedSettings parsed = new ParsedSettings();

      try {
         if (!Files.exists(path)) {
            return parsed;
         }

         // These section flags track which [table] the current line belongs to; keys in any other
         // section are ignored.
         boolean inArmorCostSection = false;
         boolean inGeneralSection = false;
         List<String> lines = Files.readAllLines(path, StandardCharsets.UTF_8);

         for (String rawLine : lines) {
            String line = rawLine.trim();

            if (!line.isEmpty() && !line.startsWith("#")) {
               if (line.startsWith("[") && line.endsWith("]")) {
                  String sectionName = line.substring(1, line.length() - 1).trim();
                  inArmorCostSection = "armor_cost".equals(sectionName);
                  inGeneralSection = "general".equals(sectionName);
                  continue;
               }

               int separator = line.indexOf('=');

               if (separator < 0) {
                  continue;
               }

               String key = line.substring(0, separator).trim();
               String value = stripInlineComment(line.substring(separator + 1));

               // Keys in [armor_cost] are assigned unconditionally, while the [general] keys below
               // only fill gaps. So the [armor_cost] value wins whichever section comes first in
               // the file.
               if (inArmorCostSection) {
                  switch (key) {
                     case "enabled":
                        // parseBoolean gives true only for the text true in any letter case, so a
                        // malformed boolean counts as false, whereas a malformed number stays
                        // null.
                        parsed.enabled = Boolean.parseBoolean(value);
                        break;
                     case "cost_per_armor_point":
                        parsed.costPerArmorPoint = parseDouble(value);
                        break;
                  }
                  continue;
               }

               if (inGeneralSection) {
                  switch (key) {
                     case "armor_cost_enabled":
                        if (parsed.enabled == null) {
                           parsed.enabled = Boolean.parseBoolean(value);
                        }
                        break;
                     case "armor_cost_per_armor_point":
                        if (parsed.costPerArmorPoint == null) {
                           parsed.costPerArmorPoint = parseDouble(value);
                        }
                        break;
                  }
               }
            }
         }
      } catch (IOException e) {
         EpgpcTiredAnimFixMod.LOGGER.warn("Failed to read legacy armor cost settings from {}", path, e);
      }

      return parsed;
   }

   /**
    * Cuts at the first '#', so a value like 0.05 # per point becomes 0.05.
    */
   private static String stripInlineComment(String rawValue) {
      int commentIndex = rawValue.indexOf('#');
      return (commentIndex >= 0 ? rawValue.substring(0, commentIndex) : rawValue).trim();
   }

   private static Double parseDouble(String rawValue) {
      try {
         return Double.parseDouble(rawValue);
      } catch (NumberFormatException ignored) {
         return null;
      }
   }

   /**
    * Whole numbers are written as their digits plus .0, so 1.0E7 becomes 10000000.0 instead of
    * Double.toString's exponent form; fractions such as 0.05 use Double.toString.
    */
   private static String formatDouble(double value) {
      if (Double.isFinite(value) && value == Math.rint(value)) {
         return Long.toString((long) value) + ".0";
      }

      return Double.toString(value);
   }

   static {
      CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
      LEGACY_EPGPC_CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("epicfightparaglidercompat-common.toml");
      Pair<Values, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Values::new);
      VALUES = pair.getLeft();
      SPEC = pair.getRight();
   }

   private static final class Values {
      private final ForgeConfigSpec.BooleanValue enabled;
      private final ForgeConfigSpec.DoubleValue costPerArmorPoint;

      private Values(ForgeConfigSpec.Builder builder) {
         builder.push("armor_cost");
         this.enabled = builder.comment("When enabled, Epic Fight x Paraglider stamina costs are scaled from the move's base redirected cost using armor points.").translation("epgpctiredanimfix.config.armor_cost.enabled").define("enabled", false);
         // The default of 0.0 keeps the multiplier at 1, so enabling the feature changes nothing
         // until a factor is set; values outside 0 to 10000 fail the spec's range check.
         this.costPerArmorPoint = builder.comment("Final stamina cost formula: base_cost * (1 + armor_points * cost_per_armor_point).").translation("epgpctiredanimfix.config.armor_cost.cost_per_armor_point").defineInRange("cost_per_armor_point", 0.0D, 0.0D, 10000.0D);
         builder.pop();
      }
   }

   /**
    * Holds the values found in the legacy file; null means the key was absent or its number did
    * not parse.
    */
   private static final class ParsedSettings {
      private Boolean enabled;
      private Double costPerArmorPoint;

      private boolean isUnset() {
         return this.enabled == null && this.costPerArmorPoint == null;
      }
   }
}
