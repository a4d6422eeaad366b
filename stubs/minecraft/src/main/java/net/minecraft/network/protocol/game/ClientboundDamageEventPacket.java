// Stand-in for Minecraft's ClientboundDamageEventPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.phys.Vec3;

/** An entity took damage; a source entity id of -1 is none. */
public record ClientboundDamageEventPacket(int entityId, Holder<DamageType> sourceType, int sourceCauseId, int sourceDirectId,
                                           Optional<Vec3> sourcePosition) implements Packet<ClientGamePacketListener> {
    private static final StreamCodec<RegistryFriendlyByteBuf, Holder<DamageType>> DAMAGE_TYPE =
            ByteBufCodecs.holderRegistry(Registries.DAMAGE_TYPE);
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundDamageEventPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundDamageEventPacket::write, ClientboundDamageEventPacket::read);

    private static ClientboundDamageEventPacket read(RegistryFriendlyByteBuf buffer) {
        return new ClientboundDamageEventPacket(buffer.readVarInt(), DAMAGE_TYPE.decode(buffer), buffer.readVarInt(),
                buffer.readVarInt(), buffer.readBoolean()
                        ? Optional.of(new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()))
                        : Optional.empty());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.entityId);
        DAMAGE_TYPE.encode(buffer, this.sourceType);
        // Source ids are written as they are, so -1 goes as -1; Minecraft adds one first and sends
        // "none" as 0.
        buffer.writeVarInt(this.sourceCauseId);
        buffer.writeVarInt(this.sourceDirectId);
        buffer.writeBoolean(this.sourcePosition.isPresent());
        this.sourcePosition.ifPresent(position -> {
            buffer.writeDouble(position.x());
            buffer.writeDouble(position.y());
            buffer.writeDouble(position.z());
        });
    }

    @Override
    public PacketType<ClientboundDamageEventPacket> type() {
        return GamePacketTypes.CLIENTBOUND_DAMAGE_EVENT;
    }
}
