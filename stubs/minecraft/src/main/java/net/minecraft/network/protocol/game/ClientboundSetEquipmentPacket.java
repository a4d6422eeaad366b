// Stand-in for Minecraft's ClientboundSetEquipmentPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** What an entity wears and holds; on the wire each item is its id, an empty slot an empty id. */
public class ClientboundSetEquipmentPacket implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundSetEquipmentPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundSetEquipmentPacket::write, ClientboundSetEquipmentPacket::new);

    private final int entity;
    private final List<Pair<EquipmentSlot, ItemStack>> slots;

    public ClientboundSetEquipmentPacket(int entity, List<Pair<EquipmentSlot, ItemStack>> slots) {
        this.entity = entity;
        this.slots = slots;
    }

    private ClientboundSetEquipmentPacket(RegistryFriendlyByteBuf buffer) {
        this.entity = buffer.readVarInt();
        int count = buffer.readVarInt();
        this.slots = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            EquipmentSlot slot = EquipmentSlot.VALUES.get(buffer.readVarInt());
            String item = buffer.readUtf();
            // Only the item's id crosses the wire, so count and components are lost, unlike
            // Minecraft, which encodes whole stacks.
            this.slots.add(Pair.of(slot, item.isEmpty()
                    ? ItemStack.EMPTY
                    : new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(item)))));
        }
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.entity);
        // A leading count ends the list here, whereas Minecraft marks each slot byte with a high
        // bit while more entries follow.
        buffer.writeVarInt(this.slots.size());
        for (Pair<EquipmentSlot, ItemStack> slot : this.slots) {
            buffer.writeVarInt(slot.getFirst().ordinal());
            ItemStack stack = slot.getSecond();
            buffer.writeUtf(stack.isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        }
    }

    @Override
    public PacketType<ClientboundSetEquipmentPacket> type() {
        return GamePacketTypes.CLIENTBOUND_SET_EQUIPMENT;
    }

    public int getEntity() {
        return this.entity;
    }
}
