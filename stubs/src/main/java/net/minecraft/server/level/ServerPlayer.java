// Stand-in of Minecraft's ServerPlayer for this project's code (stubs/ host; not the real class).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/** A player on the server side; its connection is set when it logs in. */
public class ServerPlayer extends Player {
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
    }
}
