// Stand-in for Minecraft's PositionMoveRotation: only what draftout uses.
package net.minecraft.world.entity;

import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

/** Where an entity is, how it moves and where it looks. */
public record PositionMoveRotation(Vec3 position, Vec3 deltaMovement, float yRot, float xRot) {
    public static final StreamCodec<FriendlyByteBuf, PositionMoveRotation> STREAM_CODEC = StreamCodec.ofMember(
            PositionMoveRotation::write,
            buffer -> new PositionMoveRotation(new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                    new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), buffer.readFloat(), buffer.readFloat()));

    public static PositionMoveRotation of(Entity entity) {
        return new PositionMoveRotation(entity.position(), entity.getDeltaMovement(), entity.getYRot(), entity.getXRot());
    }

    /** The change applied to the current values: each relative component added, the others taken as they are. */
    public static PositionMoveRotation calculateAbsolute(PositionMoveRotation current, PositionMoveRotation change,
                                                         Set<Relative> relatives) {
        Vec3 position = new Vec3(
                change.position.x() + (relatives.contains(Relative.X) ? current.position.x() : 0.0),
                change.position.y() + (relatives.contains(Relative.Y) ? current.position.y() : 0.0),
                change.position.z() + (relatives.contains(Relative.Z) ? current.position.z() : 0.0));
        float yRot = change.yRot + (relatives.contains(Relative.Y_ROT) ? current.yRot : 0.0F);
        float xRot = change.xRot + (relatives.contains(Relative.X_ROT) ? current.xRot : 0.0F);
        // The movement always comes from the change; Minecraft can also add the current movement
        // per axis and rotate it with the turn.
        return new PositionMoveRotation(position, change.deltaMovement, yRot, xRot);
    }

    private void write(FriendlyByteBuf buffer) {
        buffer.writeDouble(this.position.x());
        buffer.writeDouble(this.position.y());
        buffer.writeDouble(this.position.z());
        buffer.writeDouble(this.deltaMovement.x());
        buffer.writeDouble(this.deltaMovement.y());
        buffer.writeDouble(this.deltaMovement.z());
        buffer.writeFloat(this.yRot);
        buffer.writeFloat(this.xRot);
    }
}
