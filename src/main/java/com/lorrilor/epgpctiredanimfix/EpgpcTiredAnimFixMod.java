/*
 * Mod entry point that migrates legacy armor-cost settings, then registers the common armor-cost
 * spec and the client visual spec, each under its own file name.
 */
package com.lorrilor.epgpctiredanimfix;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod("epgpctiredanimfix")
public final class EpgpcTiredAnimFixMod {
   public static final String MODID = "epgpctiredanimfix";
   public static final Logger LOGGER = LogUtils.getLogger();

   public EpgpcTiredAnimFixMod() {
      // Migration runs first because it gives up once the common config file exists.
      ArmorCostConfig.migrateLegacyValuesIfNeeded();
      ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ArmorCostConfig.SPEC, ArmorCostConfig.FILE_NAME);
      ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientVisualConfig.SPEC, ClientVisualConfig.FILE_NAME);
   }
}
