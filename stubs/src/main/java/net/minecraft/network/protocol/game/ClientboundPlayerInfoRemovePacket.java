// Stand-in of Minecraft's ClientboundPlayerInfoRemovePacket for this project's code (stubs/ host; not the real class).
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;

/** Tells a client to drop the tab-list entries of these players. */
public record ClientboundPlayerInfoRemovePacket(List<UUID> profileIds) implements Packet {
    public ClientboundPlayerInfoRemovePacket {
        profileIds = List.copyOf(profileIds);
    }
}
