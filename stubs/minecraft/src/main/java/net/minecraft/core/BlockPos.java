// Stand-in for Minecraft's BlockPos: only what draftout uses.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public int getY() {
        return this.y;
    }
}
