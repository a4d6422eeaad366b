// Stand-in for Minecraft's BlockItem: only what draftout uses.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

/** The item of a block: placing it is the host's (the stand-in has no world blocks). */
public class BlockItem extends Item {
    public BlockItem(String id, Block block) {
        super(id);
        block.setItem(this);
    }

    public InteractionResult place(BlockPlaceContext context) {
        return InteractionResult.SUCCESS;
    }
}
