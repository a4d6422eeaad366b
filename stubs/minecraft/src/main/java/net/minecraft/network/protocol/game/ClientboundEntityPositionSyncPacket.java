// Stand-in for Minecraft's ClientboundEntityPositionSyncPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PositionMoveRotation;

/** Where an entity is, absolutely. */
public record ClientboundEntityPositionSyncPacket(int id, PositionMoveRotation values, boolean onGround)
        implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundEntityPositionSyncPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundEntityPositionSyncPacket::write, ClientboundEntityPositionSyncPacket::read);

    public static ClientboundEntityPositionSyncPacket of(Entity entity) {
        return new ClientboundEntityPositionSyncPacket(entity.getId(), PositionMoveRotation.of(entity), entity.onGround());
    }

    private static ClientboundEntityPositionSyncPacket read(RegistryFriendlyByteBuf buffer) {
        return new ClientboundEntityPositionSyncPacket(buffer.readVarInt(), PositionMoveRotation.STREAM_CODEC.decode(buffer),
                buffer.readBoolean());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.id);
        PositionMoveRotation.STREAM_CODEC.encode(buffer, this.values);
        buffer.writeBoolean(this.onGround);
    }

    @Override
    public PacketType<ClientboundEntityPositionSyncPacket> type() {
        return GamePacketTypes.CLIENTBOUND_ENTITY_POSITION_SYNC;
    }
}
