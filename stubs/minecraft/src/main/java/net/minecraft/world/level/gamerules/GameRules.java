// Stand-in for Minecraft's GameRules: only what draftout uses.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/** A world's game rules: each rule's value, its default until set. */
public class GameRules {
    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) this.values.getOrDefault(rule, rule.defaultValue());
    }

    public <T> void set(GameRule<T> rule, T value, MinecraftServer server) {
        // Ignores server; Minecraft also notifies it of the change.
        this.values.put(rule, value);
    }
}
