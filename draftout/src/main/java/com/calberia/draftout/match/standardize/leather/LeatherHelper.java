/*
 * Turns each leather attempt into a repeatable 64-bit value by hashing the world seed, a fixed key
 * and a persisted attempt index, so the n-th attempt in a given world always gives the same
 * result.
 */
package com.calberia.draftout.match.standardize.leather;

import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.server.level.ServerLevel;

public class LeatherHelper {

    private static final HashFunction HASH_FUNCTION = Hashing.murmur3_128(0);
    private static final String KEY = "leather";

    public static long attempt(ServerLevel level) {
        int attemptIndex = LeatherSavedData.get(level).getAndIncrement();

        byte[] keyBytes = KEY.getBytes(StandardCharsets.UTF_8);
        // Sized exactly: 8 seed bytes, then 7 key bytes, then 4 index bytes, for 19 in all.
        ByteBuffer buffer = ByteBuffer.allocate(8 + keyBytes.length + 4);

        buffer.putLong(level.getSeed());
        buffer.put(keyBytes);
        buffer.putInt(attemptIndex);

        HashCode hash = HASH_FUNCTION.hashBytes(buffer.array());

        return hash.asLong();
    }
}
