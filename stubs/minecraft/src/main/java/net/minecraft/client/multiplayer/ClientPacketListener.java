// Stand-in for Minecraft's ClientPacketListener: only what draftout uses.
package net.minecraft.client.multiplayer;

/** The stand-in's client joins no server. */
public class ClientPacketListener {
    public void sendChat(String message) {
    }
}
