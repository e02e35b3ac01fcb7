// Stand-in of Iron's Spellbooks' ManaBarOverlay for this project's code (stubs/ host; not the real class).
package io.redspace.ironsspellbooks.gui.overlays;

import io.redspace.ironsspellbooks.player.ClientMagicData;
import io.redspace.ironsspellbooks.registries.AttributeRegistry;

import net.minecraft.world.entity.player.Player;

/** Iron's HUD mana bar (overlay id irons_spellbooks:mana_overlay). */
public final class ManaBarOverlay {
    /** The bar shows while the player's mana is below its max_mana. */
    public static boolean shouldShowManaBar(Player player) {
        return player != null && ClientMagicData.getPlayerMana() < player.m_21133_(AttributeRegistry.MAX_MANA.get());
    }
}
