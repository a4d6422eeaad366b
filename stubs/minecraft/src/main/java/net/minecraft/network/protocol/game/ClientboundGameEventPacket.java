// Stand-in for Minecraft's ClientboundGameEventPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;

/** A change of the game's state, with one number. */
public class ClientboundGameEventPacket implements Packet<ClientGamePacketListener> {
    /**
     * Ids here run from 0 to 5, but Minecraft has more types, numbered otherwise (its
     * START_RAINING is 1), so these bytes do not match it.
     */
    public static final Type START_RAINING = new Type(0);
    public static final Type STOP_RAINING = new Type(1);
    public static final Type CHANGE_GAME_MODE = new Type(2);
    public static final Type WIN_GAME = new Type(3);
    public static final Type RAIN_LEVEL_CHANGE = new Type(4);
    public static final Type THUNDER_LEVEL_CHANGE = new Type(5);
    private static final List<Type> TYPES = List.of(START_RAINING, STOP_RAINING, CHANGE_GAME_MODE, WIN_GAME,
            RAIN_LEVEL_CHANGE, THUNDER_LEVEL_CHANGE);
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundGameEventPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundGameEventPacket::write, ClientboundGameEventPacket::new);

    private final Type event;
    private final float param;

    public ClientboundGameEventPacket(Type event, float param) {
        this.event = event;
        this.param = param;
    }

    private ClientboundGameEventPacket(RegistryFriendlyByteBuf buffer) {
        this.event = TYPES.get(buffer.readUnsignedByte());
        this.param = buffer.readFloat();
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeByte(this.event.id());
        buffer.writeFloat(this.param);
    }

    @Override
    public PacketType<ClientboundGameEventPacket> type() {
        return GamePacketTypes.CLIENTBOUND_GAME_EVENT;
    }

    public Type getEvent() {
        return this.event;
    }

    public float getParam() {
        return this.param;
    }

    public record Type(int id) {
    }
}
