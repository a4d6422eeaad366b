/*
 * Uses the same scheme as the leather attempts but keeps one counter per loot table. The table's
 * identifier string is both the counter key and part of the hashed bytes, so different tables draw
 * independent sequences from the same world seed.
 */
package com.calberia.draftout.match.standardize.loot_tables;

import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.LootTable;

public class LootTablesHelper {

    private static final HashFunction HASH_FUNCTION = Hashing.murmur3_128(0);

    public static long attempt(ServerLevel level, ResourceKey<LootTable> lootTable) {
        String key = lootTable.identifier().toString();
        int attemptIndex = LootTablesSavedData.get(level).getAndIncrement(key);

        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // For minecraft:chests/simple_dungeon the key is 31 bytes, giving 8 + 31 + 4 = 43.
        ByteBuffer buffer = ByteBuffer.allocate(8 + keyBytes.length + 4);

        buffer.putLong(level.getSeed());
        buffer.put(keyBytes);
        buffer.putInt(attemptIndex);

        HashCode hash = HASH_FUNCTION.hashBytes(buffer.array());

        return hash.asLong();
    }
}
