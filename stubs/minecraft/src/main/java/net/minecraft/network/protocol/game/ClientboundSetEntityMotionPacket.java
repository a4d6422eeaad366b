// Stand-in for Minecraft's ClientboundSetEntityMotionPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.world.phys.Vec3;

/**
 * Velocity goes on the wire as three full doubles, unlike Minecraft, which packs it into fewer
 * bytes.
 */
public record ClientboundSetEntityMotionPacket(int id, Vec3 movement) implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundSetEntityMotionPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundSetEntityMotionPacket::write, buffer -> new ClientboundSetEntityMotionPacket(
                    buffer.readVarInt(), new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble())));

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.id);
        buffer.writeDouble(this.movement.x());
        buffer.writeDouble(this.movement.y());
        buffer.writeDouble(this.movement.z());
    }

    @Override
    public PacketType<ClientboundSetEntityMotionPacket> type() {
        return GamePacketTypes.CLIENTBOUND_SET_ENTITY_MOTION;
    }
}
