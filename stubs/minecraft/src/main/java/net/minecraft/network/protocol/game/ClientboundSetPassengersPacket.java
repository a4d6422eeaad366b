// Stand-in for Minecraft's ClientboundSetPassengersPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;

/** Who rides a vehicle. */
public class ClientboundSetPassengersPacket implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundSetPassengersPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundSetPassengersPacket::write, ClientboundSetPassengersPacket::new);

    private final int vehicle;
    private final int[] passengers;

    /**
     * Decoding is the only way to build one here, while Minecraft also builds it from a vehicle
     * entity.
     */
    private ClientboundSetPassengersPacket(RegistryFriendlyByteBuf buffer) {
        this.vehicle = buffer.readVarInt();
        this.passengers = buffer.readVarIntArray();
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.vehicle);
        buffer.writeVarIntArray(this.passengers);
    }

    @Override
    public PacketType<ClientboundSetPassengersPacket> type() {
        return GamePacketTypes.CLIENTBOUND_SET_PASSENGERS;
    }

    public int getVehicle() {
        return this.vehicle;
    }

    public int[] getPassengers() {
        return this.passengers;
    }
}
