// Stand-in for Minecraft's LeavesBlock: only what draftout uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LeavesBlock extends Block {
    /** Whether a player placed the leaves, so that they never decay. */
    public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");

    public LeavesBlock(String id) {
        super(id);
    }
}
