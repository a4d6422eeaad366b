// Stand-in for Minecraft's DimensionDataStorage: only what draftout uses.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** A level's saved data, kept by id for as long as the level lives. */
public class DimensionDataStorage {
    private final Map<Identifier, SavedData> data = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        // Never reads disk, unlike Minecraft, which first loads saved files.
        return (T) this.data.computeIfAbsent(type.id(), ignored -> type.constructor().get());
    }
}
