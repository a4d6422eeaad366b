// Stand-in for Minecraft's ServerboundPlayerActionPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;

public class ServerboundPlayerActionPacket implements Packet<ServerGamePacketListener> {
    /**
     * Only the action's ordinal goes on the wire here, whereas Minecraft's packet also carries a
     * block position, a direction and a sequence number.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundPlayerActionPacket> STREAM_CODEC =
            StreamCodec.ofMember((packet, buffer) -> buffer.writeVarInt(packet.action.ordinal()),
                    buffer -> new ServerboundPlayerActionPacket(Action.values()[buffer.readVarInt()]));

    private final Action action;

    public ServerboundPlayerActionPacket(Action action) {
        this.action = action;
    }

    @Override
    public PacketType<ServerboundPlayerActionPacket> type() {
        return GamePacketTypes.SERVERBOUND_PLAYER_ACTION;
    }

    @Override
    public void handle(ServerGamePacketListener listener) {
        listener.handlePlayerAction(this);
    }

    public Action getAction() {
        return this.action;
    }

    public enum Action {
        SWAP_ITEM_WITH_OFFHAND
    }
}
