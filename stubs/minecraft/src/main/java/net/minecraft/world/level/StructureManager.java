// Stand-in for Minecraft's StructureManager: only what draftout uses.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Where the level's structures stand; a position with none gives an invalid start. */
public class StructureManager {
    private final Map<BlockPos, Map<Structure, StructureStart>> starts = new HashMap<>();

    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        return this.starts.getOrDefault(pos, Map.of()).getOrDefault(structure, StructureStart.INVALID_START);
    }

    public void addStructureAt(BlockPos pos, Structure structure) {
        this.starts.computeIfAbsent(pos, ignored -> new HashMap<>()).put(structure, new StructureStart(true));
    }
}
