// Stand-in for Minecraft's ClientGamePacketListener: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/**
 * Only five handlers; the game's listener has many.
 */
public interface ClientGamePacketListener extends PacketListener {
    void handleAddEntity(ClientboundAddEntityPacket packet);

    void handleRemoveEntities(ClientboundRemoveEntitiesPacket packet);

    void handleTeleportEntity(ClientboundTeleportEntityPacket packet);

    void handleSetHealth(ClientboundSetHealthPacket packet);

    void handleSystemChat(ClientboundSystemChatPacket packet);
}
