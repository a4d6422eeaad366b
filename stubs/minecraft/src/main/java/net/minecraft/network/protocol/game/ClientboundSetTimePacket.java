// Stand-in for Minecraft's ClientboundSetTimePacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.world.clock.ClockNetworkState;
import net.minecraft.world.clock.WorldClock;

/** The game time and the state of each world clock. */
public record ClientboundSetTimePacket(long gameTime, Map<Holder<WorldClock>, ClockNetworkState> clockUpdates)
        implements Packet<ClientGamePacketListener> {
    private static final StreamCodec<RegistryFriendlyByteBuf, Holder<WorldClock>> CLOCK =
            ByteBufCodecs.holderRegistry(Registries.WORLD_CLOCK);
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundSetTimePacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundSetTimePacket::write, ClientboundSetTimePacket::read);

    private static ClientboundSetTimePacket read(RegistryFriendlyByteBuf buffer) {
        long gameTime = buffer.readLong();
        int count = buffer.readVarInt();
        Map<Holder<WorldClock>, ClockNetworkState> clocks = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            clocks.put(CLOCK.decode(buffer), new ClockNetworkState(buffer.readLong(), buffer.readFloat(), buffer.readFloat()));
        }
        return new ClientboundSetTimePacket(gameTime, clocks);
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeLong(this.gameTime);
        buffer.writeVarInt(this.clockUpdates.size());
        this.clockUpdates.forEach((clock, state) -> {
            CLOCK.encode(buffer, clock);
            buffer.writeLong(state.totalTicks());
            buffer.writeFloat(state.partialTick());
            buffer.writeFloat(state.rate());
        });
    }

    @Override
    public PacketType<ClientboundSetTimePacket> type() {
        return GamePacketTypes.CLIENTBOUND_SET_TIME;
    }
}
