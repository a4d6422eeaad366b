// Stand-in for Minecraft's Block: only what draftout uses.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    private final BlockState defaultState = new BlockState(this);
    private Item item;

    public Block(String id) {
        super(id);
    }

    public Item asItem() {
        return this.item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public BlockState defaultBlockState() {
        return this.defaultState;
    }
}
