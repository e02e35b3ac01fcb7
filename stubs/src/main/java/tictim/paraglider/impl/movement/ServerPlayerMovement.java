// Stand-in of Paraglider's ServerPlayerMovement for this project's code (stubs/ host; not the real class).
package tictim.paraglider.impl.movement;

import tictim.paraglider.api.movement.Movement;

/**
 * The server side movement of a player. {@link #markMovementChanged()} records that the state must
 * be synced to the client; Paraglider's sync itself is not part of the stand-in, so a run reads
 * how many marks were made.
 */
public class ServerPlayerMovement extends Movement {
    private int movementChangedCount;

    public synchronized void markMovementChanged() {
        movementChangedCount++;
    }

    /** How many times a sync was marked as due. */
    public synchronized int movementChangedCount() {
        return movementChangedCount;
    }
}
