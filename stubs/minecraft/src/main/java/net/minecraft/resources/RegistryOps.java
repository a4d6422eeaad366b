// Stand-in for Minecraft's RegistryOps: only what draftout uses.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.RegistryAccess;

/** A format that also knows the registries of a world, to read and write their entries. */
public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final RegistryAccess registries;

    private RegistryOps(DynamicOps<T> delegate, RegistryAccess registries) {
        this.delegate = delegate;
        this.registries = registries;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, RegistryAccess registries) {
        return new RegistryOps<>(delegate, registries);
    }

    @Override
    public JsonElement toJson(T input) {
        return this.delegate.toJson(input);
    }

    @Override
    public T fromJson(JsonElement json) {
        return this.delegate.fromJson(json);
    }
}
