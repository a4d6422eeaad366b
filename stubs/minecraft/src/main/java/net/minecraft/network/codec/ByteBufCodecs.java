// Stand-in for Minecraft's ByteBufCodecs: only what draftout uses.
package net.minecraft.network.codec;

import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Codecs the packets share. */
public final class ByteBufCodecs {
    private ByteBufCodecs() {
    }

    /** A registry entry by its id, looked up in the world's registries. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, Holder<T>> holderRegistry(ResourceKey<? extends Registry<T>> registryKey) {
        return holder(registryKey, buffer -> buffer.registryAccess().lookupOrThrow(registryKey));
    }

    /** A registry entry by its id, looked up in a registry the game holds itself. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, Holder<T>> holder(ResourceKey<? extends Registry<T>> registryKey,
                                                                           Function<RegistryFriendlyByteBuf, Registry<T>> registry) {
        return new StreamCodec<>() {
            @Override
            public Holder<T> decode(RegistryFriendlyByteBuf buffer) {
                // The entry goes as its identifier text, unlike Minecraft, which sends a registry
                // VarInt id.
                ResourceKey<T> key = ResourceKey.create(registryKey, Identifier.parse(buffer.readUtf()));
                return registry.apply(buffer).getOrThrow(key);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, Holder<T> holder) {
                buffer.writeUtf(holder.unwrapKey().orElseThrow(() -> new IllegalArgumentException("Unregistered " + holder.value()))
                        .identifier().toString());
            }
        };
    }
}
