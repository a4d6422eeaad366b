// Stand-in for Minecraft's ClientboundUpdateMobEffectPacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

/** An effect an entity has; the flags are one byte: ambient 1, visible 2, icon 4, blend 8. */
public class ClientboundUpdateMobEffectPacket implements Packet<ClientGamePacketListener> {
    private static final int FLAG_AMBIENT = 1;
    private static final int FLAG_VISIBLE = 2;
    private static final int FLAG_SHOW_ICON = 4;
    private static final int FLAG_BLEND = 8;
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundUpdateMobEffectPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundUpdateMobEffectPacket::write, ClientboundUpdateMobEffectPacket::new);

    private final int entityId;
    private final Holder<MobEffect> effect;
    private final int effectAmplifier;
    private final int effectDurationTicks;
    private final byte flags;

    public ClientboundUpdateMobEffectPacket(int entityId, MobEffectInstance effect, boolean blend) {
        this.entityId = entityId;
        this.effect = effect.getEffect();
        this.effectAmplifier = effect.getAmplifier();
        this.effectDurationTicks = effect.getDuration();
        this.flags = (byte) ((effect.isAmbient() ? FLAG_AMBIENT : 0) | (effect.isVisible() ? FLAG_VISIBLE : 0)
                | (effect.showIcon() ? FLAG_SHOW_ICON : 0) | (blend ? FLAG_BLEND : 0));
    }

    private ClientboundUpdateMobEffectPacket(RegistryFriendlyByteBuf buffer) {
        this.entityId = buffer.readVarInt();
        this.effect = MobEffect.STREAM_CODEC.decode(buffer);
        this.effectAmplifier = buffer.readVarInt();
        this.effectDurationTicks = buffer.readVarInt();
        this.flags = buffer.readByte();
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.entityId);
        MobEffect.STREAM_CODEC.encode(buffer, this.effect);
        buffer.writeVarInt(this.effectAmplifier);
        buffer.writeVarInt(this.effectDurationTicks);
        buffer.writeByte(this.flags);
    }

    @Override
    public PacketType<ClientboundUpdateMobEffectPacket> type() {
        return GamePacketTypes.CLIENTBOUND_UPDATE_MOB_EFFECT;
    }

    public int getEntityId() {
        return this.entityId;
    }

    public Holder<MobEffect> getEffect() {
        return this.effect;
    }

    public int getEffectAmplifier() {
        return this.effectAmplifier;
    }

    public int getEffectDurationTicks() {
        return this.effectDurationTicks;
    }

    public boolean isEffectAmbient() {
        return (this.flags & FLAG_AMBIENT) != 0;
    }

    public boolean isEffectVisible() {
        return (this.flags & FLAG_VISIBLE) != 0;
    }

    public boolean effectShowsIcon() {
        return (this.flags & FLAG_SHOW_ICON) != 0;
    }
}
