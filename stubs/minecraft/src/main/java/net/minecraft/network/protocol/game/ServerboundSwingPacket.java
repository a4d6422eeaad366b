// Stand-in for Minecraft's ServerboundSwingPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.world.InteractionHand;

public class ServerboundSwingPacket implements Packet<ServerGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundSwingPacket> STREAM_CODEC =
            StreamCodec.ofMember((packet, buffer) -> buffer.writeVarInt(packet.hand.ordinal()),
                    buffer -> new ServerboundSwingPacket(InteractionHand.values()[buffer.readVarInt()]));

    private final InteractionHand hand;

    public ServerboundSwingPacket(InteractionHand hand) {
        this.hand = hand;
    }

    @Override
    public PacketType<ServerboundSwingPacket> type() {
        return GamePacketTypes.SERVERBOUND_SWING;
    }

    @Override
    public void handle(ServerGamePacketListener listener) {
        listener.handleSwing(this);
    }

    public InteractionHand getHand() {
        return this.hand;
    }
}
