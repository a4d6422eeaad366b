// Stand-in for Minecraft's ClientboundAnimatePacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.world.entity.Entity;

public class ClientboundAnimatePacket implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundAnimatePacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundAnimatePacket::write, ClientboundAnimatePacket::new);

    private final int id;
    private final int action;

    public ClientboundAnimatePacket(Entity entity, int action) {
        this.id = entity.getId();
        this.action = action;
    }

    private ClientboundAnimatePacket(RegistryFriendlyByteBuf buffer) {
        this.id = buffer.readVarInt();
        this.action = buffer.readUnsignedByte();
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.id);
        buffer.writeByte(this.action);
    }

    /**
     * With no handle here the packet is dropped when handled, while the game passes it to the
     * listener's handleAnimate.
     */
    @Override
    public PacketType<ClientboundAnimatePacket> type() {
        return GamePacketTypes.CLIENTBOUND_ANIMATE;
    }

    public int getId() {
        return this.id;
    }
}
