// Stand-in of Epic Fight's ServerPlayerPatch for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.server.level.ServerPlayer;

/** The patch of a server player. */
public class ServerPlayerPatch extends PlayerPatch<ServerPlayer> {
    public ServerPlayerPatch(ServerPlayer original) {
        super(original);
    }
}
