// Stand-in of Minecraft's Packet for this project's code (stubs/ host; not the real class).
package net.minecraft.network.protocol;

/** A packet sent over a connection; connections here record them instead of sending. */
public interface Packet {
}
