// Stand-in of Minecraft's ClientboundPlayerInfoUpdatePacket for this project's code (stubs/ host; not the real class).
package net.minecraft.network.protocol.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** Sends a client the full tab-list entries of these players. */
public class ClientboundPlayerInfoUpdatePacket implements Packet {
    private final List<Entry> entries;

    private ClientboundPlayerInfoUpdatePacket(List<Entry> entries) {
        this.entries = List.copyOf(entries);
    }

    /** createPlayerInitializing: an entry with the profile id of each player. */
    public static ClientboundPlayerInfoUpdatePacket m_247122_(Collection<ServerPlayer> players) {
        List<Entry> entries = new ArrayList<>();
        for (ServerPlayer player : players) {
            entries.add(new Entry(player.m_20148_()));
        }
        return new ClientboundPlayerInfoUpdatePacket(entries);
    }

    public List<Entry> entries() {
        return entries;
    }

    public record Entry(UUID profileId) {
    }
}
