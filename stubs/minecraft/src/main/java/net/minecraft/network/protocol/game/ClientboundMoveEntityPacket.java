// Stand-in for Minecraft's ClientboundMoveEntityPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * An entity moved by a small step: each axis in 1/4096 blocks, the rotation in 1/256 turns. Three kinds: position,
 * rotation, or both.
 */
public abstract class ClientboundMoveEntityPacket implements Packet<ClientGamePacketListener> {
    protected final int entityId;
    protected final short xa;
    protected final short ya;
    protected final short za;
    protected final byte yRot;
    protected final byte xRot;
    protected final boolean onGround;
    private final boolean hasRot;
    private final boolean hasPos;

    protected ClientboundMoveEntityPacket(int entityId, short xa, short ya, short za, byte yRot, byte xRot,
                                          boolean onGround, boolean hasRot, boolean hasPos) {
        this.entityId = entityId;
        this.xa = xa;
        this.ya = ya;
        this.za = za;
        this.yRot = yRot;
        this.xRot = xRot;
        this.onGround = onGround;
        this.hasRot = hasRot;
        this.hasPos = hasPos;
    }

    public @Nullable Entity getEntity(Level level) {
        return level.getEntity(this.entityId);
    }

    public short getXa() {
        return this.xa;
    }

    public short getYa() {
        return this.ya;
    }

    public short getZa() {
        return this.za;
    }

    public float getYRot() {
        return this.yRot * 360.0F / 256.0F;
    }

    public float getXRot() {
        return this.xRot * 360.0F / 256.0F;
    }

    public boolean hasRotation() {
        return this.hasRot;
    }

    public boolean hasPosition() {
        return this.hasPos;
    }

    public boolean isOnGround() {
        return this.onGround;
    }

    /** The entity id comes first. */
    public static class Pos extends ClientboundMoveEntityPacket {
        public static final StreamCodec<RegistryFriendlyByteBuf, Pos> STREAM_CODEC = StreamCodec.ofMember(Pos::write, Pos::new);

        public Pos(int entityId, short xa, short ya, short za, boolean onGround) {
            super(entityId, xa, ya, za, (byte) 0, (byte) 0, onGround, false, true);
        }

        private Pos(RegistryFriendlyByteBuf buffer) {
            this(buffer.readVarInt(), buffer.readShort(), buffer.readShort(), buffer.readShort(), buffer.readBoolean());
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeVarInt(this.entityId);
            buffer.writeShort(this.xa);
            buffer.writeShort(this.ya);
            buffer.writeShort(this.za);
            buffer.writeBoolean(this.onGround);
        }

        @Override
        public PacketType<Pos> type() {
            return GamePacketTypes.CLIENTBOUND_MOVE_ENTITY_POS;
        }
    }

    /** The entity id comes first. */
    public static class PosRot extends ClientboundMoveEntityPacket {
        public static final StreamCodec<RegistryFriendlyByteBuf, PosRot> STREAM_CODEC =
                StreamCodec.ofMember(PosRot::write, PosRot::new);

        public PosRot(int entityId, short xa, short ya, short za, byte yRot, byte xRot, boolean onGround) {
            super(entityId, xa, ya, za, yRot, xRot, onGround, true, true);
        }

        private PosRot(RegistryFriendlyByteBuf buffer) {
            this(buffer.readVarInt(), buffer.readShort(), buffer.readShort(), buffer.readShort(), buffer.readByte(),
                    buffer.readByte(), buffer.readBoolean());
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeVarInt(this.entityId);
            buffer.writeShort(this.xa);
            buffer.writeShort(this.ya);
            buffer.writeShort(this.za);
            buffer.writeByte(this.yRot);
            buffer.writeByte(this.xRot);
            buffer.writeBoolean(this.onGround);
        }

        @Override
        public PacketType<PosRot> type() {
            return GamePacketTypes.CLIENTBOUND_MOVE_ENTITY_POS_ROT;
        }
    }

    /** The entity id comes first. */
    public static class Rot extends ClientboundMoveEntityPacket {
        public static final StreamCodec<RegistryFriendlyByteBuf, Rot> STREAM_CODEC = StreamCodec.ofMember(Rot::write, Rot::new);

        public Rot(int entityId, byte yRot, byte xRot, boolean onGround) {
            super(entityId, (short) 0, (short) 0, (short) 0, yRot, xRot, onGround, true, false);
        }

        private Rot(RegistryFriendlyByteBuf buffer) {
            this(buffer.readVarInt(), buffer.readByte(), buffer.readByte(), buffer.readBoolean());
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeVarInt(this.entityId);
            buffer.writeByte(this.yRot);
            buffer.writeByte(this.xRot);
            buffer.writeBoolean(this.onGround);
        }

        @Override
        public PacketType<Rot> type() {
            return GamePacketTypes.CLIENTBOUND_MOVE_ENTITY_ROT;
        }
    }
}
