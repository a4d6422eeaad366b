// Stand-in for Minecraft's LiquidBlock: only what draftout uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LiquidBlock extends Block {
    /** 0 for a source; more for liquid that flowed away from one. */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);

    public LiquidBlock(String id) {
        super(id);
    }
}
