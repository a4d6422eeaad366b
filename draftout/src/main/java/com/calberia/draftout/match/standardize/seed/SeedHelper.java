/*
 * Produces repeatable 64-bit values for seed-dropping grass and fern loot. `isSeedGrass`
 * recognises four plant tables. `attempt` takes the next index from the single `SeedSavedData`
 * counter and hashes it with the world seed and a fixed group name, laid out the same way as the
 * ore hashing.
 */
package com.calberia.draftout.match.standardize.seed;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.LootTable;

public class SeedHelper {
    private static final HashFunction HASH_FUNCTION = Hashing.murmur3_128(0);

    /**
     * Short grass, fern, tall grass and large fern all count as seed sources.
     */
    private static final Set<String> SEED_TABLES = Set.of(
            "minecraft:blocks/short_grass",
            "minecraft:blocks/fern",
            "minecraft:blocks/tall_grass",
            "minecraft:blocks/large_fern"
    );

    /**
     * Used only as hash input, so all four tables hash under one name.
     */
    private static final String GROUP = "minecraft:blocks/short_grass";

    public static boolean isSeedGrass(ResourceKey<LootTable> lootTable) {
        return SEED_TABLES.contains(lootTable.identifier().toString());
    }

    public static long attempt(ServerLevel level) {
        // Does not check the table; any call advances the shared counter.
        int attemptIndex = SeedSavedData.get(level).getAndIncrement();

        // All seed-dropping plants share one counter and hash key
        byte[] keyBytes = GROUP.getBytes(StandardCharsets.UTF_8);
        // "minecraft:blocks/short_grass" is 28 UTF-8 bytes, so the buffer is 8 + 28 + 4 = 40
        // bytes.
        ByteBuffer buffer = ByteBuffer.allocate(8 + keyBytes.length + 4);
        buffer.putLong(level.getSeed());
        buffer.put(keyBytes);
        buffer.putInt(attemptIndex);

        return HASH_FUNCTION.hashBytes(buffer.array()).asLong();
    }
}
