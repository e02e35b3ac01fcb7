// Stand-in of Iron's Spellbooks' ClientMagicData for this project's code (stubs/ host; not the real class).
package io.redspace.ironsspellbooks.player;

import io.redspace.ironsspellbooks.registries.AttributeRegistry;

/**
 * The client's copy of the local player's mana (normally synced from the server; a run sets it).
 * It starts full at the max_mana attribute's default.
 */
public final class ClientMagicData {
    private static volatile int playerMana = (int) AttributeRegistry.MAX_MANA.get().getDefaultValue();

    public static int getPlayerMana() {
        return playerMana;
    }

    public static void setPlayerMana(int mana) {
        playerMana = mana;
    }
}
