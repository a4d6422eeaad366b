// Stand-in for Minecraft's StructureManager: only what draftout uses.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Where the level's structures stand: the host generates no terrain, so only those placed on it. */
public class StructureManager {
    private final Map<BlockPos, Structure> structures = new HashMap<>();

    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        // Only the exact stored position matches here; Minecraft matches any position inside the
        // structure.
        return this.structures.get(pos) == structure ? new StructureStart(true) : StructureStart.INVALID_START;
    }

    public void addStructureAt(BlockPos pos, Structure structure) {
        this.structures.put(pos, structure);
    }
}
