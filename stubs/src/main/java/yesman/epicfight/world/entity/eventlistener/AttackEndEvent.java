// Stand-in of Epic Fight's AttackEndEvent for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** A player's attack animation has ended. */
public class AttackEndEvent extends DetachablePlayerEvent<ServerPlayerPatch> {
    public AttackEndEvent(ServerPlayerPatch playerPatch) {
        super(playerPatch);
    }
}
