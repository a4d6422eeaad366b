// Stand-in for Minecraft's SynchedEntityData: only what draftout uses.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import net.minecraft.network.RegistryFriendlyByteBuf;

import org.jspecify.annotations.Nullable;

/** An entity's values that its watchers see, each marked dirty when it changes until it is packed to send. */
public class SynchedEntityData {
    private final Map<Integer, DataItem<?>> items = new TreeMap<>();

    public <T> void define(EntityDataAccessor<T> accessor, T value) {
        this.items.put(accessor.id(), new DataItem<>(accessor, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        return ((DataItem<T>) this.items.get(accessor.id())).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        this.set(accessor, value, false);
    }

    @SuppressWarnings("unchecked")
    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = (DataItem<T>) this.items.get(accessor.id());
        if (force || !Objects.equals(item.value, value)) {
            item.value = value;
            item.dirty = true;
        }
    }

    /** The changed values, no longer dirty after; null when nothing changed. */
    public @Nullable List<DataValue<?>> packDirty() {
        List<DataValue<?>> values = null;
        for (DataItem<?> item : this.items.values()) {
            if (!item.dirty) continue;
            item.dirty = false;
            if (values == null) values = new ArrayList<>();
            values.add(item.pack());
        }
        return values;
    }

    private static final class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private T value;
        private boolean dirty;

        private DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        private DataValue<T> pack() {
            return new DataValue<>(this.accessor.id(), this.accessor.serializer(), this.value);
        }
    }

    /** One packed value: its index, the VarInt id of its kind, then the value. */
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        public void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeByte(this.id);
            buffer.writeVarInt(EntityDataSerializers.getSerializedId(this.serializer));
            this.serializer.codec().encode(buffer, this.value);
        }

        public static DataValue<?> read(RegistryFriendlyByteBuf buffer, int id) {
            // An unknown kind id throws IndexOutOfBoundsException from the list, whereas Minecraft
            // checks for it and throws a DecoderException.
            return read(buffer, id, EntityDataSerializers.getSerializer(buffer.readVarInt()));
        }

        private static <T> DataValue<T> read(RegistryFriendlyByteBuf buffer, int id, EntityDataSerializer<T> serializer) {
            return new DataValue<>(id, serializer, serializer.codec().decode(buffer));
        }
    }
}
