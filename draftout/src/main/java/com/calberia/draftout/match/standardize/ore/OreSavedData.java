/*
 * Persists one attempt counter per ore group key, saved as the "counters" map under the id
 * draftout:ore_counters. `get` always resolves through the overworld's data storage, so every
 * dimension shares one instance. `getAndIncrement` hands out 0, 1, 2… per key and marks the data
 * dirty so the new count gets saved.
 */
package com.calberia.draftout.match.standardize.ore;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class OreSavedData extends SavedData {
    public static final Codec<OreSavedData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("counters").forGetter(d -> d.counters)
    ).apply(instance, OreSavedData::new));

    public static final SavedDataType<OreSavedData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("draftout", "ore_counters"),
            OreSavedData::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    private final Map<String, Integer> counters;
    public OreSavedData() {
        this.counters = new HashMap<>();
    }

    public OreSavedData(Map<String, Integer> counters) {
        // Copies into a HashMap so `getAndIncrement` can always put into it, whatever map the
        // codec decoded.
        this.counters = new HashMap<>(counters);
    }

    public static OreSavedData get(ServerLevel level) {
        // Uses the overworld rather than the passed level, so counters are global to the server.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public int getAndIncrement(String groupKey) {
        // A key seen for the first time starts at 0.
        int current = counters.getOrDefault(groupKey, 0);
        counters.put(groupKey, current + 1);
        setDirty();
        return current;
    }
}
