// Stand-in for Minecraft's ClientboundRemoveEntitiesPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;

public class ClientboundRemoveEntitiesPacket implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundRemoveEntitiesPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundRemoveEntitiesPacket::write, ClientboundRemoveEntitiesPacket::new);

    private final IntList entityIds;

    public ClientboundRemoveEntitiesPacket(int... entityIds) {
        this.entityIds = new IntArrayList(entityIds);
    }

    private ClientboundRemoveEntitiesPacket(RegistryFriendlyByteBuf buffer) {
        this(buffer.readVarIntArray());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarIntArray(this.entityIds.toIntArray());
    }

    @Override
    public PacketType<ClientboundRemoveEntitiesPacket> type() {
        return GamePacketTypes.CLIENTBOUND_REMOVE_ENTITIES;
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleRemoveEntities(this);
    }

    public IntList getEntityIds() {
        return this.entityIds;
    }
}
