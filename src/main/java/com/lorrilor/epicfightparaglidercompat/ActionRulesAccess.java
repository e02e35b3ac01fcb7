package com.lorrilor.epicfightparaglidercompat;

import net.minecraft.world.entity.player.Player;

/**
 * Public entry points for the mixins, which cannot reach the package-private checks of
 * EpicFightParagliderCompatMod.
 */
public final class ActionRulesAccess {
    private ActionRulesAccess() {
    }

    public static boolean canAffordParagliderStamina(Player player, int cost) {
        return EpicFightParagliderCompatMod.canAffordParagliderStamina(player, cost);
    }

    public static boolean isParagliderRedirectEnabled() {
        return EpicFightParagliderCompatMod.isParagliderRedirectEnabled();
    }
}
