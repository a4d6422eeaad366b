/*
 * Turns ore block loot events into repeatable 64-bit values. `isOre` selects the 16 listed ore
 * tables, and `getGroupKey` folds each deepslate table into its stone counterpart. `attempt` takes
 * the next per-group counter from `OreSavedData` and hashes it together with the world seed and
 * group name. The same world and the same mining order therefore yield the same sequence of
 * values, whichever dimension or player does the mining.
 */
package com.calberia.draftout.match.standardize.ore;

import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.LootTable;

public class OreHelper {
    /**
     * A fixed hash seed of 0 makes equal input bytes give equal output on every run and server.
     */
    private static final HashFunction HASH_FUNCTION = Hashing.murmur3_128(0);

    /**
     * Keys are deepslate tables and values are the stone tables they share a counter with; tables
     * not listed here map to themselves.
     */
    private static final Map<String, String> ORE_GROUPS = Map.of(
            "minecraft:blocks/deepslate_coal_ore",    "minecraft:blocks/coal_ore",
            "minecraft:blocks/deepslate_copper_ore",  "minecraft:blocks/copper_ore",
            "minecraft:blocks/deepslate_diamond_ore", "minecraft:blocks/diamond_ore",
            "minecraft:blocks/deepslate_emerald_ore", "minecraft:blocks/emerald_ore",
            "minecraft:blocks/deepslate_gold_ore",    "minecraft:blocks/gold_ore",
            "minecraft:blocks/deepslate_iron_ore",    "minecraft:blocks/iron_ore",
            "minecraft:blocks/deepslate_lapis_ore",   "minecraft:blocks/lapis_ore",
            "minecraft:blocks/deepslate_redstone_ore","minecraft:blocks/redstone_ore"
    );

    /**
     * Holds both stone and deepslate variants, so either kind counts as an ore.
     */
    private static final Set<String> ORE_TABLES = Set.of(
            "minecraft:blocks/coal_ore",      "minecraft:blocks/deepslate_coal_ore",
            "minecraft:blocks/copper_ore",    "minecraft:blocks/deepslate_copper_ore",
            "minecraft:blocks/diamond_ore",   "minecraft:blocks/deepslate_diamond_ore",
            "minecraft:blocks/emerald_ore",   "minecraft:blocks/deepslate_emerald_ore",
            "minecraft:blocks/gold_ore",      "minecraft:blocks/deepslate_gold_ore",
            "minecraft:blocks/iron_ore",      "minecraft:blocks/deepslate_iron_ore",
            "minecraft:blocks/lapis_ore",     "minecraft:blocks/deepslate_lapis_ore",
            "minecraft:blocks/redstone_ore",  "minecraft:blocks/deepslate_redstone_ore"
    );

    public static boolean isOre(ResourceKey<LootTable> lootTable) {
        return ORE_TABLES.contains(lootTable.identifier().toString());
    }

    public static String getGroupKey(ResourceKey<LootTable> lootTable) {
        String key = lootTable.identifier().toString();
        // Unknown keys fall through unchanged, e.g. "minecraft:blocks/iron_ore" returns itself and
        // non-ore tables keep their own key.
        return ORE_GROUPS.getOrDefault(key, key);
    }

    public static long attempt(ServerLevel level, ResourceKey<LootTable> lootTable) {
        String group = getGroupKey(lootTable);
        // Post-increment index: breaking deepslate coal and then coal ore yields indices 0 and 1,
        // because both read the coal_ore counter.
        int attemptIndex = OreSavedData.get(level).getAndIncrement(group);

        // Deterministic per (world seed, ore group, attempt number)
        byte[] keyBytes = group.getBytes(StandardCharsets.UTF_8);
        // Eight bytes of seed, then the UTF-8 group name, then four bytes of index; for
        // "minecraft:blocks/coal_ore" that is 8 + 25 + 4 = 37 bytes, written big-endian by
        // ByteBuffer's default order.
        ByteBuffer buffer = ByteBuffer.allocate(8 + keyBytes.length + 4);
        buffer.putLong(level.getSeed());
        buffer.put(keyBytes);
        buffer.putInt(attemptIndex);

        HashCode hash = HASH_FUNCTION.hashBytes(buffer.array());
        // Keeps the first eight bytes of the 128-bit hash.
        return hash.asLong();
    }
}
