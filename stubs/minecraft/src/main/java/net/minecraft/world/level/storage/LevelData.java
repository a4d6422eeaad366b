// Stand-in for Minecraft's LevelData: only what draftout uses.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

/** What a level keeps of itself. */
public interface LevelData {
    /** Where players spawn. */
    record RespawnData(BlockPos pos) {
    }
}
