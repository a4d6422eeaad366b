// Stand-in for Minecraft's ClientboundTeleportEntityPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.entity.Relative;

/** An entity moved to a place; each component named in relatives is added to the current one. */
public record ClientboundTeleportEntityPacket(int id, PositionMoveRotation change, Set<Relative> relatives, boolean onGround)
        implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundTeleportEntityPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundTeleportEntityPacket::write, ClientboundTeleportEntityPacket::read);

    public static ClientboundTeleportEntityPacket teleport(int id, PositionMoveRotation change, Set<Relative> relatives,
                                                           boolean onGround) {
        return new ClientboundTeleportEntityPacket(id, change, relatives, onGround);
    }

    private static ClientboundTeleportEntityPacket read(RegistryFriendlyByteBuf buffer) {
        return new ClientboundTeleportEntityPacket(buffer.readVarInt(), PositionMoveRotation.STREAM_CODEC.decode(buffer),
                Relative.unpack(buffer.readInt()), buffer.readBoolean());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.id);
        PositionMoveRotation.STREAM_CODEC.encode(buffer, this.change);
        buffer.writeInt(Relative.pack(this.relatives));
        buffer.writeBoolean(this.onGround);
    }

    @Override
    public PacketType<ClientboundTeleportEntityPacket> type() {
        return GamePacketTypes.CLIENTBOUND_TELEPORT_ENTITY;
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleTeleportEntity(this);
    }
}
