// Stand-in for Minecraft's ServerGamePacketListener: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ServerGamePacketListener extends PacketListener {
    void handleMovePlayer(ServerboundMovePlayerPacket packet);

    void handleSwing(ServerboundSwingPacket packet);

    void handlePlayerCommand(ServerboundPlayerCommandPacket packet);

    void handleSetCarriedItem(ServerboundSetCarriedItemPacket packet);

    void handlePlayerAction(ServerboundPlayerActionPacket packet);

    void handleAcceptPlayerLoad(ServerboundPlayerLoadedPacket packet);
}
