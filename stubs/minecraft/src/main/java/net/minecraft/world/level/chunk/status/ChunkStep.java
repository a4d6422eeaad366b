// Stand-in for Minecraft's ChunkStep: only what draftout uses.
package net.minecraft.world.level.chunk.status;

/** One step of generation and the status it brings a chunk to. */
public record ChunkStep(ChunkStatus targetStatus) {
}
