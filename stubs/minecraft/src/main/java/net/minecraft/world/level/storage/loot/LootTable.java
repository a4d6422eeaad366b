// Stand-in for Minecraft's LootTable: only what draftout uses.
package net.minecraft.world.level.storage.loot;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A loot table as the stand-in keeps it: one roll picks one of its items, from the seed. */
public record LootTable(List<Item> pool) {
    public static final LootTable EMPTY = new LootTable(List.of());

    public List<ItemStack> getRandomItems(LootParams params, long seed) {
        if (this.pool.isEmpty()) return List.of();
        return List.of(this.pool.get(RandomSource.create(seed).nextInt(this.pool.size())).getDefaultInstance());
    }
}
