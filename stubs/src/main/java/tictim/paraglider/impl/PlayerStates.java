// Stand-in helper of this project's Paraglider stand-in (stubs/ host; not part of the real mod):
// per-player state kept by player identity and dropped once the player is garbage.
package tictim.paraglider.impl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import net.minecraft.world.entity.player.Player;

/**
 * A weak per-player map keyed by identity, so a server player and the client player of the same
 * entity id keep separate state whatever {@code equals} the player classes have.
 */
public final class PlayerStates<V> {
    private final List<Entry<V>> entries = new ArrayList<>();

    /** The state of this player, created on first use. */
    public synchronized V get(Player player, Function<Player, V> factory) {
        Objects.requireNonNull(player, "player");
        Iterator<Entry<V>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Entry<V> entry = iterator.next();
            Player owner = entry.player.get();
            if (owner == null) {
                iterator.remove();
            } else if (owner == player) {
                return entry.value;
            }
        }
        V value = factory.apply(player);
        entries.add(new Entry<>(new WeakReference<>(player), value));
        return value;
    }

    private record Entry<V>(WeakReference<Player> player, V value) {
    }
}
