// Stand-in for Minecraft's BlockState: only what draftout uses.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public record BlockState(Block block) {
    public Block getBlock() {
        return this.block;
    }
}
