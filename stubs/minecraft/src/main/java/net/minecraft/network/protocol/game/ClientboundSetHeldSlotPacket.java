// Stand-in for Minecraft's ClientboundSetHeldSlotPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;

/**
 * Lacks Minecraft's stream codec and handler.
 */
public record ClientboundSetHeldSlotPacket(int slot) implements Packet<ClientGamePacketListener> {
    @Override
    public PacketType<ClientboundSetHeldSlotPacket> type() {
        return GamePacketTypes.CLIENTBOUND_SET_HELD_SLOT;
    }
}
