// Stand-in for Minecraft's MobEffect: only what draftout uses.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public class MobEffect {
    /** An effect by its registered id. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Holder<MobEffect>> STREAM_CODEC =
            ByteBufCodecs.holder(Registries.MOB_EFFECT, buffer -> BuiltInRegistries.MOB_EFFECT);
}
