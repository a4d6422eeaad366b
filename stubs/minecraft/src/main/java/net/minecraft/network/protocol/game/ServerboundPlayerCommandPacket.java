// Stand-in for Minecraft's ServerboundPlayerCommandPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;

public class ServerboundPlayerCommandPacket implements Packet<ServerGamePacketListener> {
    /**
     * Minecraft's packet also writes a VarInt of extra data after the action; this stub reads and
     * writes only the entity id and the action.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundPlayerCommandPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundPlayerCommandPacket::write, ServerboundPlayerCommandPacket::new);

    private final int id;
    private final Action action;

    private ServerboundPlayerCommandPacket(RegistryFriendlyByteBuf buffer) {
        this.id = buffer.readVarInt();
        this.action = Action.values()[buffer.readVarInt()];
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.id);
        buffer.writeVarInt(this.action.ordinal());
    }

    @Override
    public PacketType<ServerboundPlayerCommandPacket> type() {
        return GamePacketTypes.SERVERBOUND_PLAYER_COMMAND;
    }

    @Override
    public void handle(ServerGamePacketListener listener) {
        listener.handlePlayerCommand(this);
    }

    public Action getAction() {
        return this.action;
    }

    public enum Action {
        START_FALL_FLYING
    }
}
