// Stand-in for Minecraft's ResourceKey: only what draftout uses.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** The id of an entry in a registry, and of the registry itself. */
public record ResourceKey<T>(Identifier registry, Identifier identifier) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) {
        return new ResourceKey<>(registry.identifier(), id);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), id);
    }
}
