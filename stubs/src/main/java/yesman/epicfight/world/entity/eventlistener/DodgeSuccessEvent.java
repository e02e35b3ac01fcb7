// Stand-in of Epic Fight's DodgeSuccessEvent for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** A player's dodge made an incoming attack miss. */
public class DodgeSuccessEvent extends DetachablePlayerEvent<ServerPlayerPatch> {
    public DodgeSuccessEvent(ServerPlayerPatch playerPatch) {
        super(playerPatch);
    }
}
