// Stand-in for Minecraft's RandomizableContainer: only what draftout uses.
package net.minecraft.world;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jspecify.annotations.Nullable;

/** A container that fills from a loot table the first time it is opened. */
public interface RandomizableContainer {
    @Nullable ResourceKey<LootTable> getLootTable();

    void setLootTable(@Nullable ResourceKey<LootTable> lootTable);

    long getLootTableSeed();

    void setLootTableSeed(long seed);

    Level getLevel();

    /** Fills the container once: the table is used up. */
    default void unpackLootTable(@Nullable Player player) {
        // Only clears the table; Minecraft fills first.
        this.setLootTable(null);
    }
}
