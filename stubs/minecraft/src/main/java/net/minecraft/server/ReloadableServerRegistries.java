// Stand-in for Minecraft's ReloadableServerRegistries: only what draftout uses.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    /** The loot tables of the loaded data packs; an unknown one is empty. */
    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new HashMap<>();

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return this.lootTables.getOrDefault(key, LootTable.EMPTY);
        }

        public void register(ResourceKey<LootTable> key, LootTable table) {
            this.lootTables.put(key, table);
        }
    }
}
