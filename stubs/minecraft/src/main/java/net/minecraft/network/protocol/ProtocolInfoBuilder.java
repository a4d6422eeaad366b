// Stand-in for Minecraft's ProtocolInfoBuilder: only what draftout uses.
package net.minecraft.network.protocol;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.PacketListener;
import net.minecraft.network.ProtocolInfo;
import net.minecraft.network.codec.StreamCodec;

/**
 * The packets of one protocol, in order. On the wire a packet is its index in that order as a VarInt, then its
 * own codec's bytes.
 */
public final class ProtocolInfoBuilder<T extends PacketListener, B extends FriendlyByteBuf> {
    private final List<Entry<B, ?>> entries = new ArrayList<>();

    public <P extends Packet<? super T>> ProtocolInfoBuilder<T, B> addPacket(PacketType<P> type, StreamCodec<? super B, P> codec) {
        this.entries.add(new Entry<>(type, codec));
        return this;
    }

    public ProtocolInfo<T> build(Function<ByteBuf, B> decorator) {
        List<Entry<B, ?>> byId = List.copyOf(this.entries);
        Map<PacketType<?>, Integer> ids = new HashMap<>();
        // A type added twice keeps its later index for writing while both indices still read; the
        // game's builder throws on such a duplicate.
        for (int id = 0; id < byId.size(); id++) ids.put(byId.get(id).type(), id);
        StreamCodec<ByteBuf, Packet<? super T>> codec = new StreamCodec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public Packet<? super T> decode(ByteBuf buffer) {
                B decorated = decorator.apply(buffer);
                int id = decorated.readVarInt();
                if (id < 0 || id >= byId.size()) throw new IllegalArgumentException("Unknown packet id " + id);
                return (Packet<? super T>) byId.get(id).codec().decode(decorated);
            }

            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public void encode(ByteBuf buffer, Packet<? super T> packet) {
                Integer id = ids.get(packet.type());
                if (id == null) throw new IllegalArgumentException("Packet " + packet.type().id() + " is not in this protocol");
                B decorated = decorator.apply(buffer);
                decorated.writeVarInt(id);
                ((StreamCodec) byId.get(id).codec()).encode(decorated, packet);
            }
        };
        return () -> codec;
    }

    private record Entry<B, P>(PacketType<?> type, StreamCodec<? super B, P> codec) {
    }
}
