// Stand-in of Epic Fight's RightClickItemEvent for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** A player uses (right-clicks) a held item. */
public class RightClickItemEvent<T extends PlayerPatch<?>> extends DetachablePlayerEvent<T> {
    public RightClickItemEvent(T playerPatch) {
        super(playerPatch);
    }
}
