// Stand-in for Minecraft's GenerationChunkHolder: only what draftout uses.
package net.minecraft.server.level;

/** Holds a chunk while it is generated. */
public abstract class GenerationChunkHolder {
}
