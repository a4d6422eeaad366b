// Stand-in for Minecraft's TeleportTransition: only what draftout uses.
package net.minecraft.world.level.portal;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public record TeleportTransition(ServerLevel newLevel, BlockPos position) {
}
