// Stand-in for Minecraft's ServerboundPlayerLoadedPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;

/** The client has loaded the world around its player. */
public record ServerboundPlayerLoadedPacket() implements Packet<ServerGamePacketListener> {
    @Override
    public PacketType<ServerboundPlayerLoadedPacket> type() {
        return GamePacketTypes.SERVERBOUND_PLAYER_LOADED;
    }

    @Override
    public void handle(ServerGamePacketListener listener) {
        listener.handleAcceptPlayerLoad(this);
    }
}
