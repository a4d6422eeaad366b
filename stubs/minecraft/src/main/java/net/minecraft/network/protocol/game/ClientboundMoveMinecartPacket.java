// Stand-in for Minecraft's ClientboundMoveMinecartPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;

/** A minecart moved along its track. The stand-in keeps only which one. */
public record ClientboundMoveMinecartPacket(int entityId) implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundMoveMinecartPacket> STREAM_CODEC =
            StreamCodec.ofMember((packet, buffer) -> buffer.writeVarInt(packet.entityId()),
                    buffer -> new ClientboundMoveMinecartPacket(buffer.readVarInt()));

    @Override
    public PacketType<ClientboundMoveMinecartPacket> type() {
        return GamePacketTypes.CLIENTBOUND_MOVE_MINECART_ALONG_TRACK;
    }
}
