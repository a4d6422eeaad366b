// Stand-in for Minecraft's ClientboundProjectilePowerPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;

public class ClientboundProjectilePowerPacket implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundProjectilePowerPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundProjectilePowerPacket::write, ClientboundProjectilePowerPacket::new);

    private final int id;
    private final double accelerationPower;

    public ClientboundProjectilePowerPacket(int id, double accelerationPower) {
        this.id = id;
        this.accelerationPower = accelerationPower;
    }

    private ClientboundProjectilePowerPacket(RegistryFriendlyByteBuf buffer) {
        this(buffer.readVarInt(), buffer.readDouble());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.id);
        buffer.writeDouble(this.accelerationPower);
    }

    @Override
    public PacketType<ClientboundProjectilePowerPacket> type() {
        return GamePacketTypes.CLIENTBOUND_PROJECTILE_POWER;
    }

    public int getId() {
        return this.id;
    }
}
