// Stand-in for Minecraft's LootParams: only what draftout uses.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextKeySet;

public record LootParams(ServerLevel level, Map<ContextKey<?>, Object> parameters) {
    public static class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> parameters = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() {
            return this.level;
        }

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            this.parameters.put(key, value);
            return this;
        }

        /**
         * The key set is ignored here, while Minecraft's create throws when a required parameter
         * is missing or a disallowed one is given.
         */
        public LootParams create(ContextKeySet set) {
            return new LootParams(this.level, Map.copyOf(this.parameters));
        }
    }
}
