// Stand-in for Minecraft's RegistryAccess: only what draftout uses.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

/** The registries of a world, by their keys. */
public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        // Unknown keys get empty registries; Minecraft throws instead.
        return (Registry<T>) this.registries.computeIfAbsent(key, ignored -> new Registry<>());
    }

    /** Ops that read and write registry entries against these registries. */
    public <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
        return RegistryOps.create(ops, this);
    }
}
