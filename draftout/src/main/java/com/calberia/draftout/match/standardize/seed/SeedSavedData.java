/*
 * Persists one server-wide counter for seed-grass attempts under the id draftout:seed_counter,
 * saved as "counter". `get` looks it up in the overworld's data storage, creating a zeroed
 * instance when none is saved. Each `getAndIncrement` returns the value before the increment and
 * marks the data dirty so it is written with the world.
 */
package com.calberia.draftout.match.standardize.seed;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class SeedSavedData extends SavedData {
    public static final Codec<SeedSavedData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("counter").forGetter(d -> d.counter)
    ).apply(instance, SeedSavedData::new));

    public static final SavedDataType<SeedSavedData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("draftout", "seed_counter"),
            SeedSavedData::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    private int counter;

    public SeedSavedData() {
        this.counter = 0;
    }

    public SeedSavedData(int counter) {
        this.counter = counter;
    }

    public static SeedSavedData get(ServerLevel level) {
        // The overworld holds the instance, so all dimensions share one counter.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public int getAndIncrement() {
        // Returns the value before incrementing, so a fresh save hands out 0 first, then 1, then
        // 2.
        int current = counter;
        counter++;
        // Without this the incremented count would not be saved, and indices would repeat after a
        // reload.
        setDirty();
        return current;
    }
}
