// Stand-in for Minecraft's TeleportTransition: only what draftout uses.
package net.minecraft.world.level.portal;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** Where an entity goes: a level, a place in it, and where it then looks. */
public record TeleportTransition(ServerLevel newLevel, Vec3 position, float yRot, float xRot) {
    /** To a block, looking straight ahead. */
    public TeleportTransition(ServerLevel newLevel, BlockPos position) {
        this(newLevel, new Vec3(position.getX(), position.getY(), position.getZ()), 0.0F, 0.0F);
    }
}
