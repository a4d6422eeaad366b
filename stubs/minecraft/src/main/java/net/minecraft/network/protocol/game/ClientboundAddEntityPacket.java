// Stand-in for Minecraft's ClientboundAddEntityPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundAddEntityPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundAddEntityPacket::write, ClientboundAddEntityPacket::new);

    private final int id;
    private final UUID uuid;
    private final EntityType<?> type;
    private final double x;
    private final double y;
    private final double z;
    private final Vec3 movement;
    private final float xRot;
    private final float yRot;
    private final float yHeadRot;
    private final int data;

    public ClientboundAddEntityPacket(int id, UUID uuid, double x, double y, double z, float xRot, float yRot,
                                      EntityType<?> type, int data, Vec3 movement, double yHeadRot) {
        this.id = id;
        this.uuid = uuid;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xRot = xRot;
        this.yRot = yRot;
        this.type = type;
        this.data = data;
        this.movement = movement;
        // Angles are kept as full floats here; the game packs each into a byte, so its getters
        // return steps of 360/256 degrees.
        this.yHeadRot = (float) yHeadRot;
    }

    private ClientboundAddEntityPacket(RegistryFriendlyByteBuf buffer) {
        this(buffer.readVarInt(), buffer.readUUID(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readFloat(), buffer.readFloat(), BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(buffer.readUtf())),
                buffer.readVarInt(), new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), buffer.readFloat());
    }

    /** The entity id and UUID come first. */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.id);
        buffer.writeUUID(this.uuid);
        buffer.writeDouble(this.x);
        buffer.writeDouble(this.y);
        buffer.writeDouble(this.z);
        buffer.writeFloat(this.xRot);
        buffer.writeFloat(this.yRot);
        // The type goes as its identifier string; the game writes its numeric registry id.
        buffer.writeUtf(BuiltInRegistries.ENTITY_TYPE.getKey(this.type).toString());
        buffer.writeVarInt(this.data);
        buffer.writeDouble(this.movement.x());
        buffer.writeDouble(this.movement.y());
        buffer.writeDouble(this.movement.z());
        buffer.writeFloat(this.yHeadRot);
    }

    @Override
    public PacketType<ClientboundAddEntityPacket> type() {
        return GamePacketTypes.CLIENTBOUND_ADD_ENTITY;
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleAddEntity(this);
    }

    public int getId() {
        return this.id;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public EntityType<?> getType() {
        return this.type;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    public Vec3 getMovement() {
        return this.movement;
    }

    public float getXRot() {
        return this.xRot;
    }

    public float getYRot() {
        return this.yRot;
    }

    public float getYHeadRot() {
        return this.yHeadRot;
    }

    public int getData() {
        return this.data;
    }
}
