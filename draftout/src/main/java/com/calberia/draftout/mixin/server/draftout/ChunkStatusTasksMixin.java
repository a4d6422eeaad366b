/*
 * Wraps generateFeatures. shouldSynchronize decides whether a chunk takes part, and getPriority
 * maps each chunk to a rank in a repeating 3x3 pattern. For each neighbour ranked at or above this
 * chunk that is missing or not yet at FEATURES, a FEATURES future is requested. Once all of these
 * complete, the original generation is run on the worldgen dispatcher, keyed by this chunk's
 * packed position. Chunks that do not take part run the original method unchanged.
 */
package com.calberia.draftout.mixin.server.draftout;

import com.calberia.draftout.match.data.MatchData;
import com.calberia.draftout.mixin.server.ChunkMapAccessor;
import com.calberia.draftout.server.replay.ReplayPlayback;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import net.minecraft.server.level.ChunkResult;
import net.minecraft.server.level.GenerationChunkHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.StaticCache2D;
import net.minecraft.util.Util;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.chunk.status.ChunkStatusTasks;
import net.minecraft.world.level.chunk.status.ChunkStep;
import net.minecraft.world.level.chunk.status.WorldGenContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Makes feature generation near spawn deterministic during a match or replay: a chunk's features are only generated
 * after those of its neighbours that rank at or above it in a fixed 3x3 priority pattern have reached FEATURES.
 * The delayed generation is resubmitted to the chunk map's worldgen task dispatcher.
 */
@Mixin(ChunkStatusTasks.class)
public abstract class ChunkStatusTasksMixin {
    /**
     * Indexed by floorMod(x,3) + floorMod(z,3)*3. The nine values are distinct, so two adjacent
     * chunks never share a rank. Rank 9 waits for no neighbour, and rank 1 waits for all eight.
     */
    @Unique
    private static final int[] PRIORITIES = { 2, 3, 6, 4, 1, 5, 9, 8, 7 };
    /**
     * Chebyshev radius in chunks around the spawn chunk. 24 gives a 49x49 chunk square.
     */
    @Unique
    private static final int SPAWN_CHUNK_RADIUS = 24;

    @WrapMethod(method = "generateFeatures")
    private static CompletableFuture<ChunkAccess> standardizeFeatures(
        WorldGenContext worldGenContext,
        ChunkStep step,
        StaticCache2D<GenerationChunkHolder> chunkHolderGrid,
        ChunkAccess chunkAccess,
        Operation<CompletableFuture<ChunkAccess>> original
    ) {
        ServerLevel level = worldGenContext.level();
        // The region over the holder grid lets the neighbour checks see chunks that this
        // generation step already holds.
        WorldGenRegion region = new WorldGenRegion(level, chunkHolderGrid, step, chunkAccess);
        ChunkPos chunkPos = chunkAccess.getPos();

        if (!shouldSynchronize(level, chunkPos)) {
            return original.call(worldGenContext, step, chunkHolderGrid, chunkAccess);
        }

        // Example: chunk (0,0) has index 0 and rank 2. Its neighbour (1,0) has index 1 and rank 3,
        // so it is waited for. Neighbour (-1,0) has floorMod(-1,3)=2 and rank 6, so it is also
        // waited for.
        int priority = getPriority(chunkPos);
        List<CompletableFuture<ChunkResult<ChunkAccess>>> required = new ArrayList<>();

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;

                ChunkPos neighborPos = new ChunkPos(chunkPos.x() + dx, chunkPos.z() + dz);
                if (priority <= getPriority(neighborPos)) {
                    // Neighbours outside the region are treated as absent. Those inside are read
                    // at any status without forcing generation, so their progress can be checked.
                    ChunkAccess neighborAccess = region.hasChunk(neighborPos.x(), neighborPos.z())
                        ? region.getChunk(neighborPos.x(), neighborPos.z(), ChunkStatus.EMPTY, false)
                        : null;
                    // Neighbours already at or past FEATURES add no future, so already-generated
                    // areas do not wait.
                    if (neighborAccess == null || !neighborAccess.getHighestGeneratedStatus().isOrAfter(ChunkStatus.FEATURES)) {
                        // Request the neighbour up to FEATURES and wait for it before generating this chunk
                        CompletableFuture<ChunkResult<ChunkAccess>> future = level
                            .getChunkSource()
                            .getChunkFuture(neighborPos.x(), neighborPos.z(), ChunkStatus.FEATURES, true);
                        required.add(future);
                    }
                }
            }
        }

        // Only completion of the neighbour futures matters; their results are ignored. Running the
        // continuation through the dispatcher, instead of on whichever thread finished the last
        // neighbour, keeps generation on the worldgen queue at this chunk's priority.
        return Util.sequence(required).thenComposeAsync(
            ignored -> original.call(worldGenContext, step, chunkHolderGrid, chunkAccess),
            runnable -> {
                ChunkMapAccessor chunkMap = (ChunkMapAccessor) level.getChunkSource().chunkMap;
                chunkMap.draftout$getWorldgenTaskDispatcher().submit(
                    runnable,
                    chunkPos.pack(),
                    chunkMap.draftout$getChunkQueueLevel(chunkPos.pack())
                );
            }
        );
    }

    @Unique
    private static boolean shouldSynchronize(ServerLevel level, ChunkPos chunkPos) {
        // Outside a match and outside replay preparation or playback, generation is never delayed.
        if (!(MatchData.isInMatch() || ReplayPlayback.isPreparingOrReplaying())) return false;
        if (!level.dimension().equals(Level.OVERWORLD)) return false;
        // Before the server is ready, every overworld chunk is synchronized
        if (!level.getServer().isReady()) return true;

        ChunkPos spawnPos = ChunkPos.containing(level.getRespawnData().pos());
        return Math.abs(chunkPos.x() - spawnPos.x()) <= SPAWN_CHUNK_RADIUS
            && Math.abs(chunkPos.z() - spawnPos.z()) <= SPAWN_CHUNK_RADIUS;
    }

    @Unique
    private static int getPriority(ChunkPos chunkPos) {
        // Example: (4,-1) gives floorMod values 1 and 2, so index 1+6=7 and rank 8.
        return PRIORITIES[Math.floorMod(chunkPos.x(), 3) + Math.floorMod(chunkPos.z(), 3) * 3];
    }
}
