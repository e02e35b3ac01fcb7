// Stand-in of Minecraft's ServerGamePacketListenerImpl for this project's code (stubs/ host; not the real class).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** A server player's connection; it records every packet sent to it, in order. */
public class ServerGamePacketListenerImpl {
    private final List<Packet> sentPackets = new ArrayList<>();

    /** Becomes the player's connection. */
    public ServerGamePacketListenerImpl(ServerPlayer player) {
        player.f_8906_ = this;
    }

    /** send */
    public void m_9829_(Packet packet) {
        sentPackets.add(packet);
    }

    /** The packets sent so far, oldest first. */
    public List<Packet> getSentPackets() {
        return Collections.unmodifiableList(sentPackets);
    }

    public void clearSentPackets() {
        sentPackets.clear();
    }
}
