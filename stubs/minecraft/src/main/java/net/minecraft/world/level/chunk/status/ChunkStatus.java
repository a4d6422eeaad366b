// Stand-in for Minecraft's ChunkStatus: only what draftout uses.
package net.minecraft.world.level.chunk.status;

/** A step of chunk generation, ordered. */
public final class ChunkStatus {
    public static final ChunkStatus EMPTY = new ChunkStatus(0);
    public static final ChunkStatus FEATURES = new ChunkStatus(1);

    private final int index;

    private ChunkStatus(int index) {
        this.index = index;
    }

    public boolean isOrAfter(ChunkStatus status) {
        return this.index >= status.index;
    }
}
