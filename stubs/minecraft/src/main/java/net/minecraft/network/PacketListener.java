// Stand-in for Minecraft's PacketListener: only what draftout uses.
package net.minecraft.network;

/** Who handles the packets of one side of a connection. */
public interface PacketListener {
}
