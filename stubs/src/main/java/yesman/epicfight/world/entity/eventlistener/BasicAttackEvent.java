// Stand-in of Epic Fight's BasicAttackEvent for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** A player starts a basic attack. */
public class BasicAttackEvent extends DetachablePlayerEvent<ServerPlayerPatch> {
    public BasicAttackEvent(ServerPlayerPatch playerPatch) {
        super(playerPatch);
    }
}
