// Stand-in for Minecraft's Registry: only what draftout uses.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A map from ids to entries, in the order they came. */
public class Registry<T> {
    private final Map<Identifier, T> entries = new LinkedHashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, String name, T value) {
        return register(registry, Identifier.parse(name), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        // Registration is accepted at any time in this stub, unlike the game, whose built-in
        // registries are frozen after bootstrap and then refuse new entries; a repeated id still
        // throws.
        if (registry.entries.putIfAbsent(id, value) != null)
            throw new IllegalStateException("Duplicate registration " + id);
        return value;
    }

    public T getValue(Identifier id) {
        return this.entries.get(id);
    }

    public T getValue(ResourceKey<T> key) {
        return this.getValue(key.identifier());
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        T value = this.getValue(key);
        if (value == null) throw new IllegalStateException("Missing key in registry: " + key.identifier());
        return new Holder.Reference<>(key, value);
    }

    public Identifier getKey(T value) {
        return this.entries.entrySet().stream().filter(entry -> entry.getValue() == value)
                .map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public Set<Map.Entry<Identifier, T>> entrySet() {
        return this.entries.entrySet();
    }
}
