// Stand-in for Minecraft's ServerboundMovePlayerPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;

/** Where the player moved to; what a packet lacks, the getters take from the given current value. */
public abstract class ServerboundMovePlayerPacket implements Packet<ServerGamePacketListener> {
    protected final double x;
    protected final double y;
    protected final double z;
    protected final float yRot;
    protected final float xRot;
    protected final boolean onGround;
    protected final boolean horizontalCollision;
    protected final boolean hasPos;
    protected final boolean hasRot;

    protected ServerboundMovePlayerPacket(double x, double y, double z, float yRot, float xRot, boolean onGround,
                                          boolean horizontalCollision, boolean hasPos, boolean hasRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
        this.onGround = onGround;
        this.horizontalCollision = horizontalCollision;
        this.hasPos = hasPos;
        this.hasRot = hasRot;
    }

    @Override
    public void handle(ServerGamePacketListener listener) {
        listener.handleMovePlayer(this);
    }

    public double getX(double current) {
        return this.hasPos ? this.x : current;
    }

    public double getY(double current) {
        return this.hasPos ? this.y : current;
    }

    public double getZ(double current) {
        return this.hasPos ? this.z : current;
    }

    public float getYRot(float current) {
        return this.hasRot ? this.yRot : current;
    }

    public float getXRot(float current) {
        return this.hasRot ? this.xRot : current;
    }

    public boolean isOnGround() {
        return this.onGround;
    }

    public boolean horizontalCollision() {
        return this.horizontalCollision;
    }

    public boolean hasPosition() {
        return this.hasPos;
    }

    /** Position and rotation; the two ground flags go as one byte: on ground 1, horizontal collision 2. */
    public static class PosRot extends ServerboundMovePlayerPacket {
        public static final StreamCodec<RegistryFriendlyByteBuf, PosRot> STREAM_CODEC =
                StreamCodec.ofMember(PosRot::write, PosRot::read);

        public PosRot(double x, double y, double z, float yRot, float xRot, boolean onGround, boolean horizontalCollision) {
            super(x, y, z, yRot, xRot, onGround, horizontalCollision, true, true);
        }

        private static PosRot read(RegistryFriendlyByteBuf buffer) {
            double x = buffer.readDouble();
            double y = buffer.readDouble();
            double z = buffer.readDouble();
            float yRot = buffer.readFloat();
            float xRot = buffer.readFloat();
            int flags = buffer.readUnsignedByte();
            return new PosRot(x, y, z, yRot, xRot, (flags & 1) != 0, (flags & 2) != 0);
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeDouble(this.x);
            buffer.writeDouble(this.y);
            buffer.writeDouble(this.z);
            buffer.writeFloat(this.yRot);
            buffer.writeFloat(this.xRot);
            buffer.writeByte((this.onGround ? 1 : 0) | (this.horizontalCollision ? 2 : 0));
        }

        @Override
        public PacketType<PosRot> type() {
            return GamePacketTypes.SERVERBOUND_MOVE_PLAYER_POS_ROT;
        }
    }
}
