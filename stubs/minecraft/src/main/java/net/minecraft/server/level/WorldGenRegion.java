// Stand-in for Minecraft's WorldGenRegion: only what draftout uses.
package net.minecraft.server.level;

import net.minecraft.util.StaticCache2D;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.chunk.status.ChunkStep;

import org.jspecify.annotations.Nullable;

/** The chunks a generation step may touch. The stand-in's region is the chunk being generated alone. */
public class WorldGenRegion {
    private final ServerLevel level;
    private final ChunkAccess center;

    public WorldGenRegion(ServerLevel level, StaticCache2D<GenerationChunkHolder> cache, ChunkStep step, ChunkAccess center) {
        this.level = level;
        this.center = center;
    }

    public boolean hasChunk(int x, int z) {
        return this.center.getPos().equals(new ChunkPos(x, z));
    }

    public @Nullable ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean require) {
        if (this.hasChunk(x, z)) return this.center;
        if (require) throw new IllegalStateException("Chunk (" + x + ", " + z + ") is outside the region");
        return null;
    }
}
