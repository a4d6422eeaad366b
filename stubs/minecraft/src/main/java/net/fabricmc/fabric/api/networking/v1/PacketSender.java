// Stand-in for Fabric API's PacketSender: only what draftout uses.
package net.fabricmc.fabric.api.networking.v1;

/** Sends packets to the other side of a connection. */
public interface PacketSender {
}
