// Stand-in for Minecraft's BlockPos: only what draftout uses.
package net.minecraft.core;

/** A block's place. As one long: x in the top 26 bits, then z in 26, then y in the low 12, each two's complement. */
public record BlockPos(int x, int y, int z) {
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getZ() {
        return this.z;
    }

    public long asLong() {
        return ((long) this.x & (1L << XZ_BITS) - 1) << (XZ_BITS + Y_BITS)
                | ((long) this.z & (1L << XZ_BITS) - 1) << Y_BITS
                | (long) this.y & (1L << Y_BITS) - 1;
    }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> (XZ_BITS + Y_BITS)),
                (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS)),
                (int) (packed << XZ_BITS >> (XZ_BITS + Y_BITS)));
    }

    /** The stand-in's positions never change: each is its own immutable copy. */
    public BlockPos immutable() {
        return this;
    }
}
