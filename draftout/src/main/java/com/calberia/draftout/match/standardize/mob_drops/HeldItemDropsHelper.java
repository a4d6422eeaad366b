package com.calberia.draftout.match.standardize.mob_drops;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;

/**
 * Per-attempt deterministic randomness for held-item drops.
 *
 * A per-entity-type counter, persisted in level data, hands out an attempt
 * index for each attempt; the random source is then seeded from
 * (worldSeed, entity type, slot, attemptIndex), so the same attempt for the
 * same entity type and slot always yields the same rolls.
 */
public class HeldItemDropsHelper {

    private static final HashFunction HASH_FUNCTION = Hashing.murmur3_128(0);

    private static String counterKey(Mob mob) {
        // Produces keys such as "entity/minecraft:zombie". The prefix keeps these keys apart from
        // any other kind of key in the same counter map.
        return "entity/" + BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
    }

    /**
     * Reserve the next attempt index for this mob type. Indices advance
     * monotonically and persist in level data.
     */
    public static int claimAttemptIndex(ServerLevel level, Mob mob) {
        // Call this once per attempt and pass the same index to deterministicRandom for every
        // slot. Claiming once per slot would advance the counter several times for one attempt.
        return MobDropsSavedData.get(level).getAndIncrement(counterKey(mob));
    }

    // Tagging the per-slot key with the slot name lets each slot draw its own
    // stream from the seed — otherwise every slot would compute the same value
    // for the same (entity type, attempt index) and the slot rolls would
    // correlate.
    public static RandomSource deterministicRandom(ServerLevel level, Mob mob, EquipmentSlot slot, int attemptIndex) {
        String key = counterKey(mob) + "/" + slot.getName();

        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // 8 seed bytes, the UTF-8 key and a 4-byte index, filled exactly.
        ByteBuffer buffer = ByteBuffer.allocate(8 + keyBytes.length + 4);

        buffer.putLong(level.getSeed());
        buffer.put(keyBytes);
        buffer.putInt(attemptIndex);

        // Builds a new RandomSource from the 64-bit hash. Equal seed, type, slot and index always
        // replay the same sequence of rolls.
        return RandomSource.create(HASH_FUNCTION.hashBytes(buffer.array()).asLong());
    }
}
