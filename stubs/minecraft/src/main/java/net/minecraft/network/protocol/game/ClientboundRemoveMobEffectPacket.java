// Stand-in for Minecraft's ClientboundRemoveMobEffectPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.world.effect.MobEffect;

public record ClientboundRemoveMobEffectPacket(int entityId, Holder<MobEffect> effect) implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundRemoveMobEffectPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundRemoveMobEffectPacket::write,
                    buffer -> new ClientboundRemoveMobEffectPacket(buffer.readVarInt(), MobEffect.STREAM_CODEC.decode(buffer)));

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.entityId);
        MobEffect.STREAM_CODEC.encode(buffer, this.effect);
    }

    @Override
    public PacketType<ClientboundRemoveMobEffectPacket> type() {
        return GamePacketTypes.CLIENTBOUND_REMOVE_MOB_EFFECT;
    }
}
