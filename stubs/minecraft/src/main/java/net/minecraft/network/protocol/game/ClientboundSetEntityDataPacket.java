// Stand-in for Minecraft's ClientboundSetEntityDataPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.network.syncher.SynchedEntityData;

/** Changed values of an entity's synced data; on the wire they end with 0xFF. */
public record ClientboundSetEntityDataPacket(int id, List<SynchedEntityData.DataValue<?>> packedItems)
        implements Packet<ClientGamePacketListener> {
    private static final int EOF_MARKER = 255;
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundSetEntityDataPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundSetEntityDataPacket::write, ClientboundSetEntityDataPacket::read);

    private static ClientboundSetEntityDataPacket read(RegistryFriendlyByteBuf buffer) {
        int id = buffer.readVarInt();
        List<SynchedEntityData.DataValue<?>> values = new ArrayList<>();
        int index;
        while ((index = buffer.readUnsignedByte()) != EOF_MARKER) {
            values.add(SynchedEntityData.DataValue.read(buffer, index));
        }
        return new ClientboundSetEntityDataPacket(id, values);
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.id);
        for (SynchedEntityData.DataValue<?> value : this.packedItems) value.write(buffer);
        buffer.writeByte(EOF_MARKER);
    }

    @Override
    public PacketType<ClientboundSetEntityDataPacket> type() {
        return GamePacketTypes.CLIENTBOUND_SET_ENTITY_DATA;
    }
}
