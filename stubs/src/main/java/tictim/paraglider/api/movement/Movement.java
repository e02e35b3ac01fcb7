// Stand-in of Paraglider's Movement for this project's code (stubs/ host; not the real class).
package tictim.paraglider.api.movement;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import tictim.paraglider.impl.PlayerStates;
import tictim.paraglider.impl.movement.ServerPlayerMovement;

/**
 * A player's Paraglider movement state; here only the stamina recovery delay (ticks before
 * regeneration starts). A server player gets a {@link ServerPlayerMovement}, any other player a
 * plain one, created on first use.
 */
public class Movement {
    private static final PlayerStates<Movement> MOVEMENTS = new PlayerStates<>();

    private int recoveryDelay;

    public static Movement get(Player player) {
        return MOVEMENTS.get(player, p -> p instanceof ServerPlayer
                ? new ServerPlayerMovement()
                : new Movement());
    }

    public synchronized int recoveryDelay() {
        return recoveryDelay;
    }

    public synchronized void setRecoveryDelay(int recoveryDelay) {
        this.recoveryDelay = Math.max(0, recoveryDelay);
    }
}
