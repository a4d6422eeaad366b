// Stand-in for Minecraft's ClientboundSystemChatPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;

/** A message from the server: a chat line, or the action bar's text when overlay is set. */
public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<ClientGamePacketListener> {
    @Override
    public PacketType<ClientboundSystemChatPacket> type() {
        return GamePacketTypes.CLIENTBOUND_SYSTEM_CHAT;
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSystemChat(this);
    }
}
