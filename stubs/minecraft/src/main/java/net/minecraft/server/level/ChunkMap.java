// Stand-in for Minecraft's ChunkMap: only what draftout uses.
package net.minecraft.server.level;

import java.util.function.IntSupplier;

/** A level's chunks and the tasks that generate them. */
public class ChunkMap {
    private final ChunkTaskDispatcher worldgenTaskDispatcher = new ChunkTaskDispatcher();

    /** The host tracks no ticket levels: every chunk is queued at level 0. */
    private IntSupplier getChunkQueueLevel(long chunkPos) {
        return () -> 0;
    }
}
