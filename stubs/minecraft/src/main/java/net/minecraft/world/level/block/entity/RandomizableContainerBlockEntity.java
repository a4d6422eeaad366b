// Stand-in for Minecraft's RandomizableContainerBlockEntity: only what draftout uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jspecify.annotations.Nullable;

public class RandomizableContainerBlockEntity extends BlockEntity implements RandomizableContainer {
    private @Nullable ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public RandomizableContainerBlockEntity(Level level, @Nullable ResourceKey<LootTable> lootTable) {
        super(level);
        this.lootTable = lootTable;
    }

    @Override
    public @Nullable ResourceKey<LootTable> getLootTable() {
        return this.lootTable;
    }

    @Override
    public void setLootTable(@Nullable ResourceKey<LootTable> lootTable) {
        this.lootTable = lootTable;
    }

    @Override
    public long getLootTableSeed() {
        return this.lootTableSeed;
    }

    @Override
    public void setLootTableSeed(long seed) {
        this.lootTableSeed = seed;
    }

    /** Whether the player may open it: anyone but a spectator; the loot waits for a real opening. */
    public boolean canOpen(Player player) {
        return !player.isSpectator();
    }
}
