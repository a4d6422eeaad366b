// Stand-in for Minecraft's ChunkAccess: only what draftout uses.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/** A chunk at some step of its generation. */
public abstract class ChunkAccess {
    private final ChunkPos pos;
    private final ChunkStatus highestGeneratedStatus;

    protected ChunkAccess(ChunkPos pos, ChunkStatus highestGeneratedStatus) {
        this.pos = pos;
        this.highestGeneratedStatus = highestGeneratedStatus;
    }

    public ChunkPos getPos() {
        return this.pos;
    }

    public ChunkStatus getHighestGeneratedStatus() {
        return this.highestGeneratedStatus;
    }
}
