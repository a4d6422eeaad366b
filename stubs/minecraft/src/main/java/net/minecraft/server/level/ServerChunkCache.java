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

/**
 * A level's loaded chunks: those loaded on request and those within {@link #VIEW_DISTANCE} chunks of a player in the
 * level. Loading a chunk makes an empty one: no terrain is generated.
 */
public class ServerChunkCache {
    private static final int VIEW_DISTANCE = 2;
    public final ChunkMap chunkMap = new ChunkMap();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public @Nullable LevelChunk getChunkNow(int x, int z) {
        ChunkPos pos = new ChunkPos(x, z);
        boolean seen = this.level.getServer().getPlayerList().getPlayers().stream().anyMatch(player -> player.level() == this.level
                && Math.abs((player.blockPosition().getX() >> 4) - x) <= VIEW_DISTANCE && Math.abs((player.blockPosition().getZ() >> 4) - z) <= VIEW_DISTANCE);
        // Unlike Minecraft, whose getChunkNow never loads, a chunk near a player is created here.
        return seen ? this.chunks.computeIfAbsent(pos.pack(), ignored -> new LevelChunk(pos, ChunkStatus.FEATURES)) : this.chunks.get(pos.pack());
    }

    public CompletableFuture<ChunkResult<ChunkAccess>> getChunkFuture(int x, int z, ChunkStatus status, boolean load) {
        ChunkPos pos = new ChunkPos(x, z);
        LevelChunk chunk = load
                ? this.chunks.computeIfAbsent(pos.pack(), ignored -> new LevelChunk(pos, status))
                : this.chunks.get(pos.pack());
        return CompletableFuture.completedFuture(chunk == null ? ChunkResult.error("Chunk not loaded") : ChunkResult.of(chunk));
    }
}
