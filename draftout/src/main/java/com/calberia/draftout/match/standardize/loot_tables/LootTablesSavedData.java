/*
 * Persists a map from loot table identifier to the next attempt index in the overworld's saved
 * data, encoded as the counters field. The getAndIncrement method returns the current index for a
 * key and stores one more, marking the data dirty so it is saved.
 */
package com.calberia.draftout.match.standardize.loot_tables;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class LootTablesSavedData extends SavedData {

    public static final Codec<LootTablesSavedData> CODEC =
        RecordCodecBuilder.create(instance -> instance.group(
            Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("counters").forGetter(d -> d.counters)
        ).apply(instance, LootTablesSavedData::new));

    public static final SavedDataType<LootTablesSavedData> TYPE = new SavedDataType<>(
        Identifier.fromNamespaceAndPath("draftout", "loot_table_counters"),
        LootTablesSavedData::new,
        CODEC,
        DataFixTypes.LEVEL
    );

    private final Map<String, Integer> counters;

    public LootTablesSavedData() {
        this.counters = new HashMap<>();
    }

    public LootTablesSavedData(Map<String, Integer> counters) {
        // Copies into a HashMap this object owns, so later puts never touch the map handed in by
        // the codec.
        this.counters = new HashMap<>(counters);
    }

    public static LootTablesSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public int getAndIncrement(String lootTableId) {
        // An unseen key counts from 0: the first call for a table returns 0 and stores 1.
        int current = this.counters.getOrDefault(lootTableId, 0);
        this.counters.put(lootTableId, current + 1);
        this.setDirty();
        return current;
    }
}
