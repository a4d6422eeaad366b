// Stand-in for Minecraft's ClientboundBossEventPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.world.BossEvent;

/** A boss bar shown or taken away. */
public class ClientboundBossEventPacket implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundBossEventPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundBossEventPacket::write, ClientboundBossEventPacket::new);

    private final UUID id;
    private final Operation operation;

    private ClientboundBossEventPacket(UUID id, Operation operation) {
        this.id = id;
        this.operation = operation;
    }

    private ClientboundBossEventPacket(RegistryFriendlyByteBuf buffer) {
        this.id = buffer.readUUID();
        // Any operation id other than 0 is read as a removal, and the name comes back as an
        // unstyled literal; Minecraft also has update operations and sends the full component.
        this.operation = buffer.readVarInt() == 0
                ? new AddOperation(Component.literal(buffer.readUtf()), buffer.readFloat(),
                        BossEvent.BossBarColor.values()[buffer.readVarInt()], BossEvent.BossBarOverlay.values()[buffer.readVarInt()],
                        buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean())
                : new RemoveOperation();
    }

    /** The name goes as its text. */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUUID(this.id);
        if (this.operation instanceof AddOperation add) {
            buffer.writeVarInt(0);
            buffer.writeUtf(add.name().getString());
            buffer.writeFloat(add.progress());
            buffer.writeVarInt(add.color().ordinal());
            buffer.writeVarInt(add.overlay().ordinal());
            // Minecraft packs these three flags into one byte of bit flags, but here each goes as
            // its own boolean.
            buffer.writeBoolean(add.darkenScreen());
            buffer.writeBoolean(add.playMusic());
            buffer.writeBoolean(add.createWorldFog());
        } else {
            buffer.writeVarInt(1);
        }
    }

    public static ClientboundBossEventPacket createAddPacket(BossEvent event) {
        return new ClientboundBossEventPacket(event.getId(), new AddOperation(event.getName(), event.getProgress(),
                event.getColor(), event.getOverlay(), event.shouldDarkenScreen(), event.shouldPlayBossMusic(),
                event.shouldCreateWorldFog()));
    }

    public static ClientboundBossEventPacket createRemovePacket(UUID id) {
        return new ClientboundBossEventPacket(id, new RemoveOperation());
    }

    @Override
    public PacketType<ClientboundBossEventPacket> type() {
        return GamePacketTypes.CLIENTBOUND_BOSS_EVENT;
    }

    public void dispatch(Handler handler) {
        this.operation.dispatch(this.id, handler);
    }

    /** What a receiver does with each kind of change. */
    public interface Handler {
        default void add(UUID id, Component name, float progress, BossEvent.BossBarColor color,
                         BossEvent.BossBarOverlay overlay, boolean darkenScreen, boolean playMusic, boolean createWorldFog) {
        }

        default void remove(UUID id) {
        }

        default void updateProgress(UUID id, float progress) {
        }

        default void updateName(UUID id, Component name) {
        }

        default void updateStyle(UUID id, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
        }

        default void updateProperties(UUID id, boolean darkenScreen, boolean playMusic, boolean createWorldFog) {
        }
    }

    private sealed interface Operation permits AddOperation, RemoveOperation {
        void dispatch(UUID id, Handler handler);
    }

    private record AddOperation(Component name, float progress, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay,
                                boolean darkenScreen, boolean playMusic, boolean createWorldFog) implements Operation {
        @Override
        public void dispatch(UUID id, Handler handler) {
            handler.add(id, this.name, this.progress, this.color, this.overlay, this.darkenScreen, this.playMusic, this.createWorldFog);
        }
    }

    private record RemoveOperation() implements Operation {
        @Override
        public void dispatch(UUID id, Handler handler) {
            handler.remove(id);
        }
    }
}
