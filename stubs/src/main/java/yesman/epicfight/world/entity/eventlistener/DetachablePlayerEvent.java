// Stand-in of Epic Fight's DetachablePlayerEvent for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** An event of one player patch, dispatched by its {@link PlayerEventListener}; it may be canceled. */
public abstract class DetachablePlayerEvent<T extends PlayerPatch<?>> {
    private final T playerPatch;
    private boolean canceled;

    protected DetachablePlayerEvent(T playerPatch) {
        this.playerPatch = playerPatch;
    }

    public T getPlayerPatch() {
        return playerPatch;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
