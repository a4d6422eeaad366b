// Stand-in for Minecraft's LootContextParams: only what draftout uses.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.util.context.ContextKey;
import net.minecraft.world.level.block.state.BlockState;

public final class LootContextParams {
    public static final ContextKey<BlockState> BLOCK_STATE = new ContextKey<>("block_state");

    private LootContextParams() {
    }
}
