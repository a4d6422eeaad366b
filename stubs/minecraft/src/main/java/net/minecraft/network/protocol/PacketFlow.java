// Stand-in for Minecraft's PacketFlow: only what draftout uses.
package net.minecraft.network.protocol;

/** Which way a packet goes. */
public enum PacketFlow {
    SERVERBOUND, CLIENTBOUND
}
