// Stand-in for Minecraft's RegistryFriendlyByteBuf: only what draftout uses.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.util.function.Function;

import net.minecraft.core.RegistryAccess;

/** A buffer that knows the registries of the world it is written for, to write registry entries by id. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }

    public static Function<ByteBuf, RegistryFriendlyByteBuf> decorator(RegistryAccess registryAccess) {
        return buffer -> new RegistryFriendlyByteBuf(buffer, registryAccess);
    }
}
