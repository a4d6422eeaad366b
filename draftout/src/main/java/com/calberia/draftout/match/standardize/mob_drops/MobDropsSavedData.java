/*
 * Persists per-key attempt counters for mob drops in the overworld's saved data, shared by all
 * dimensions. HeldItemDropsHelper claims indices here under keys such as entity/minecraft:zombie,
 * then mixes each index with the slot and world seed to seed its random source.
 */
package com.calberia.draftout.match.standardize.mob_drops;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class MobDropsSavedData extends SavedData {

    public static final Codec<MobDropsSavedData> CODEC =
        RecordCodecBuilder.create(instance -> instance.group(
            Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("counters").forGetter(d -> d.counters)
        ).apply(instance, MobDropsSavedData::new));

    public static final SavedDataType<MobDropsSavedData> TYPE = new SavedDataType<>(
        Identifier.fromNamespaceAndPath("draftout", "mob_drop_counters"),
        MobDropsSavedData::new,
        CODEC,
        DataFixTypes.LEVEL
    );

    private final Map<String, Integer> counters;

    public MobDropsSavedData() {
        this.counters = new HashMap<>();
    }

    public MobDropsSavedData(Map<String, Integer> counters) {
        // Makes a private copy, so getAndIncrement can write to it freely.
        this.counters = new HashMap<>(counters);
    }

    public static MobDropsSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public int getAndIncrement(String key) {
        int current = this.counters.getOrDefault(key, 0);
        this.counters.put(key, current + 1);
        // Marking the data dirty makes the server write the new count on save, so indices do not
        // repeat after a restart.
        this.setDirty();
        return current;
    }
}
