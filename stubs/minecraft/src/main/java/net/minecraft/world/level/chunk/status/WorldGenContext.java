// Stand-in for Minecraft's WorldGenContext: only what draftout uses.
package net.minecraft.world.level.chunk.status;

import net.minecraft.server.level.ServerLevel;

/** What generation runs in: the level. */
public record WorldGenContext(ServerLevel level) {
}
