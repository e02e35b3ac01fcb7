// Stand-in of Minecraft's ClientLevel for this project's code (stubs/ host; not the real class).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** The client's copy of the level it shows, with the players it knows. */
public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(ResourceLocation dimension) {
        super(dimension, true);
    }

    /** players */
    @Override
    public List<AbstractClientPlayer> m_6907_() {
        return Collections.unmodifiableList(players);
    }

    // Stand-in controls used by the host's world.

    public void addPlayer(AbstractClientPlayer player) {
        player.setLevel(this);
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public void removePlayer(AbstractClientPlayer player) {
        players.remove(player);
    }
}
