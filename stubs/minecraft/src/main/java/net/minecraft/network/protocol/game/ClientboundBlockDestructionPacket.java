// Stand-in for Minecraft's ClientboundBlockDestructionPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;

/** How far an entity has broken a block; a negative progress clears it. */
public class ClientboundBlockDestructionPacket implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundBlockDestructionPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundBlockDestructionPacket::write, ClientboundBlockDestructionPacket::new);

    private final int id;
    private final BlockPos pos;
    private final int progress;

    public ClientboundBlockDestructionPacket(int id, BlockPos pos, int progress) {
        this.id = id;
        this.pos = pos;
        this.progress = progress;
    }

    private ClientboundBlockDestructionPacket(RegistryFriendlyByteBuf buffer) {
        // The progress byte is read back signed, so a written -1 returns as -1; Minecraft reads it
        // unsigned, giving 255.
        this(buffer.readVarInt(), BlockPos.of(buffer.readLong()), buffer.readByte());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.id);
        buffer.writeLong(this.pos.asLong());
        buffer.writeByte(this.progress);
    }

    @Override
    public PacketType<ClientboundBlockDestructionPacket> type() {
        return GamePacketTypes.CLIENTBOUND_BLOCK_DESTRUCTION;
    }

    public int getId() {
        return this.id;
    }
}
