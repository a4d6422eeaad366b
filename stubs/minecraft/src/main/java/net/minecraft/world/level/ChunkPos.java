// Stand-in for Minecraft's ChunkPos: only what draftout uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** A chunk's column: 16 by 16 blocks. */
public record ChunkPos(int x, int z) {
    public static ChunkPos containing(BlockPos pos) {
        return new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** x in the low 32 bits, z in the high ones. */
    public long pack() {
        return (this.x & 0xFFFFFFFFL) | (this.z & 0xFFFFFFFFL) << 32;
    }
}
