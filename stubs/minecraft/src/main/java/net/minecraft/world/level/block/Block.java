// Stand-in for Minecraft's Block: only what draftout uses.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    /** Every block state, by its numeric id: the order the blocks were made in. */
    private static final List<BlockState> STATES_BY_ID = new ArrayList<>();

    private final BlockState defaultState = new BlockState(this);
    private Item item;

    public Block(String id) {
        super(id);
        synchronized (STATES_BY_ID) {
            STATES_BY_ID.add(this.defaultState);
        }
    }

    /**
     * An unknown state gives -1 here, but Minecraft's gives 0.
     */
    public static int getId(BlockState state) {
        synchronized (STATES_BY_ID) {
            return STATES_BY_ID.indexOf(state);
        }
    }

    /**
     * An id out of range throws here, but Minecraft's gives air.
     */
    public static BlockState stateById(int id) {
        synchronized (STATES_BY_ID) {
            return STATES_BY_ID.get(id);
        }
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
