// Stand-in for Minecraft's ClientboundSetEntityLinkPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;

/** A leash from one entity to another; a holder id of 0 is none. */
public class ClientboundSetEntityLinkPacket implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundSetEntityLinkPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundSetEntityLinkPacket::write, ClientboundSetEntityLinkPacket::new);

    private final int sourceId;
    private final int destId;

    private ClientboundSetEntityLinkPacket(RegistryFriendlyByteBuf buffer) {
        this.sourceId = buffer.readInt();
        this.destId = buffer.readInt();
    }

    /** Both ids go as plain ints. */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeInt(this.sourceId);
        buffer.writeInt(this.destId);
    }

    @Override
    public PacketType<ClientboundSetEntityLinkPacket> type() {
        return GamePacketTypes.CLIENTBOUND_SET_ENTITY_LINK;
    }

    public int getSourceId() {
        return this.sourceId;
    }
}
