// Stand-in for Minecraft's EntityDataSerializers: only what draftout uses.
package net.minecraft.network.syncher;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.Pose;

/** The kinds of synced values, numbered in this order on the wire. */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Pose> POSE = () -> StreamCodec.<RegistryFriendlyByteBuf, Pose>ofMember(
            (pose, buffer) -> buffer.writeVarInt(pose.ordinal()), buffer -> Pose.values()[buffer.readVarInt()]);
    /**
     * POSE gets id 0 here, unlike in Minecraft.
     */
    private static final List<EntityDataSerializer<?>> SERIALIZERS = List.of(POSE);

    private EntityDataSerializers() {
    }

    public static int getSerializedId(EntityDataSerializer<?> serializer) {
        return SERIALIZERS.indexOf(serializer);
    }

    /**
     * An unknown id throws IndexOutOfBoundsException in this stub; Minecraft returns null instead.
     */
    public static EntityDataSerializer<?> getSerializer(int id) {
        return SERIALIZERS.get(id);
    }
}
