/*
 * Decides whether each successive pillager spawn becomes a captain, using a sequence fixed by the
 * world seed rather than live randomness. One persisted spawn count, stored under
 * draftout:pillager_captain_spawns in overworld storage, advances on every call to
 * `nextIsCaptain`. Same seed and same spawn order give the same captain pattern.
 */
package com.calberia.draftout.match.standardize.pillager_captains;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class PillagerCaptainSavedData extends SavedData {
    /**
     * Compared against a float in [0, 1), so on average about 6 in 100 calls return true.
     */
    private static final float VANILLA_CAPTAIN_CHANCE = 0.06f;

    public static final Codec<PillagerCaptainSavedData> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.INT.fieldOf("spawn_count").forGetter(d -> d.spawnCount)
            ).apply(instance, PillagerCaptainSavedData::new)
    );

    public static final SavedDataType<PillagerCaptainSavedData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("draftout", "pillager_captain_spawns"),
            PillagerCaptainSavedData::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    /**
     * Number of `nextIsCaptain` calls so far; it is saved as "spawn_count".
     */
    private int spawnCount;

    public PillagerCaptainSavedData() {
        this(0);
    }

    public PillagerCaptainSavedData(int spawnCount) {
        this.spawnCount = spawnCount;
    }

    public static PillagerCaptainSavedData get(ServerLevel level) {
        // Always the overworld's storage, so spawns in every dimension advance one shared count.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public boolean nextIsCaptain(long worldSeed) {
        // Per-spawn seed derived from the world seed and the running spawn count
        long seed = worldSeed ^ (spawnCount++ * -8487181133802734571L);
        setDirty();
        // A fresh RandomSource per call makes the result depend only on this seed and not on
        // earlier draws.
        return RandomSource.create(seed).nextFloat() < VANILLA_CAPTAIN_CHANCE;
    }
}
