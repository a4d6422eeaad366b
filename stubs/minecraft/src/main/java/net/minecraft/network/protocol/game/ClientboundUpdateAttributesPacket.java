// Stand-in for Minecraft's ClientboundUpdateAttributesPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;

/** An entity's attributes changed. The stand-in keeps only which entity. */
public class ClientboundUpdateAttributesPacket implements Packet<ClientGamePacketListener> {
    /**
     * Writes only the entity id, unlike Minecraft, which also sends each attribute's value and
     * modifiers.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundUpdateAttributesPacket> STREAM_CODEC =
            StreamCodec.ofMember((packet, buffer) -> buffer.writeVarInt(packet.entityId),
                    buffer -> new ClientboundUpdateAttributesPacket(buffer.readVarInt()));

    private final int entityId;

    public ClientboundUpdateAttributesPacket(int entityId) {
        this.entityId = entityId;
    }

    @Override
    public PacketType<ClientboundUpdateAttributesPacket> type() {
        return GamePacketTypes.CLIENTBOUND_UPDATE_ATTRIBUTES;
    }

    public int getEntityId() {
        return this.entityId;
    }
}
