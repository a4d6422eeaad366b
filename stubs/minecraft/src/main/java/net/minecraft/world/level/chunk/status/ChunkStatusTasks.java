// Stand-in for Minecraft's ChunkStatusTasks: only what draftout uses.
package net.minecraft.world.level.chunk.status;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.GenerationChunkHolder;
import net.minecraft.util.StaticCache2D;
import net.minecraft.world.level.chunk.ChunkAccess;

/** The work of each generation step. No terrain or feature is generated: the chunk comes back as it is. */
public final class ChunkStatusTasks {
    private ChunkStatusTasks() {
    }

    static CompletableFuture<ChunkAccess> generateFeatures(WorldGenContext context, ChunkStep step,
                                                           StaticCache2D<GenerationChunkHolder> cache, ChunkAccess chunk) {
        return CompletableFuture.completedFuture(chunk);
    }
}
