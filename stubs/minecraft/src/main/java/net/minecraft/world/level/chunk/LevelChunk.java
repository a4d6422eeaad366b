// Stand-in for Minecraft's LevelChunk: only what draftout uses.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/** A loaded chunk: the blocks set in it; every other block is air, as no terrain is generated. */
public class LevelChunk extends ChunkAccess {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public LevelChunk(ChunkPos pos, ChunkStatus status) {
        super(pos, status);
    }

    public BlockState getBlockState(BlockPos pos) {
        return this.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public void setBlockState(BlockPos pos, BlockState state) {
        this.blocks.put(pos.immutable(), state);
    }
}
