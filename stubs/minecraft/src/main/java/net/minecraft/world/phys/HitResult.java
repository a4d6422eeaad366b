// Stand-in for Minecraft's HitResult: only what draftout uses.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/** Where a projectile hit. */
public record HitResult(BlockPos location) {
}
