// Stand-in for Minecraft's BrushableBlockEntity: only what draftout uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jspecify.annotations.Nullable;

/** Suspicious sand or gravel: brushing it rolls its loot table once, with its seed. */
public class BrushableBlockEntity extends BlockEntity {
    private @Nullable ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public BrushableBlockEntity(Level level, @Nullable ResourceKey<LootTable> lootTable) {
        super(level);
        this.lootTable = lootTable;
    }

    /**
     * Only clears the table, unlike Minecraft, which also rolls it into the block's item.
     */
    public void unpackLootTable(ServerLevel level, LivingEntity player, ItemInstance brush) {
        this.lootTable = null;
    }

    public long getLootTableSeed() {
        return this.lootTableSeed;
    }
}
