/*
 * Exposes ChunkMap's private worldgen task dispatcher and its per-chunk queue level supplier, so
 * feature generation that was held back can be resubmitted with that chunk's own queue priority.
 */
package com.calberia.draftout.mixin.server;

import java.util.function.IntSupplier;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ChunkTaskDispatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ChunkMap.class)
public interface ChunkMapAccessor {
    @Accessor("worldgenTaskDispatcher")
    ChunkTaskDispatcher draftout$getWorldgenTaskDispatcher();

    @Invoker("getChunkQueueLevel")
    IntSupplier draftout$getChunkQueueLevel(long chunkPos);
}
