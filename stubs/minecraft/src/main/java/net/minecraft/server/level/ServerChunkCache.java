// Stand-in for Minecraft's ServerChunkCache: only what draftout uses.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.jspecify.annotations.Nullable;

/** A level's loaded chunks. Loading a chunk makes an empty one: no terrain is generated. */
public class ServerChunkCache {
    public final ChunkMap chunkMap = new ChunkMap();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    public @Nullable LevelChunk getChunkNow(int x, int z) {
        return this.chunks.get(new ChunkPos(x, z).pack());
    }

    public CompletableFuture<ChunkResult<ChunkAccess>> getChunkFuture(int x, int z, ChunkStatus status, boolean load) {
        ChunkPos pos = new ChunkPos(x, z);
        LevelChunk chunk = load
                ? this.chunks.computeIfAbsent(pos.pack(), ignored -> new LevelChunk(pos, status))
                : this.chunks.get(pos.pack());
        return CompletableFuture.completedFuture(chunk == null ? ChunkResult.error("Chunk not loaded") : ChunkResult.of(chunk));
    }
}
