// Stand-in for Minecraft's BlockEntity: only what draftout uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.level.Level;

public abstract class BlockEntity {
    private final Level level;

    protected BlockEntity(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return this.level;
    }
}
