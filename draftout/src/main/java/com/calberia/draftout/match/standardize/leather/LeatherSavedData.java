/*
 * Persists one integer counter for leather attempts in the overworld's saved data, stored by the
 * codec under the field name counter. The get method loads it or creates it, and getAndIncrement
 * hands out 0, 1, 2 and so on, marking the data for saving each time.
 */
package com.calberia.draftout.match.standardize.leather;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class LeatherSavedData extends SavedData {

    public static final Codec<LeatherSavedData> CODEC =
        RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("counter").forGetter(d -> d.counter)
        ).apply(instance, LeatherSavedData::new));

    public static final SavedDataType<LeatherSavedData> TYPE = new SavedDataType<>(
        Identifier.fromNamespaceAndPath("draftout", "leather_counter"),
        LeatherSavedData::new,
        CODEC,
        DataFixTypes.LEVEL
    );

    private int counter;

    public LeatherSavedData() {
        this.counter = 0;
    }

    public LeatherSavedData(int counter) {
        this.counter = counter;
    }

    public static LeatherSavedData get(ServerLevel level) {
        // Always resolves through the overworld, so every dimension shares one counter; the
        // no-argument constructor supplies the starting value 0 when nothing is saved yet.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public int getAndIncrement() {
        int current = this.counter;
        this.counter++;
        this.setDirty();
        return current;
    }
}
