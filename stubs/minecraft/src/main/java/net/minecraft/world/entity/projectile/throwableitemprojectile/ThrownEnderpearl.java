// Stand-in for Minecraft's ThrownEnderpearl: only what draftout uses.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.HitResult;

/** A thrown ender pearl: where it lands, it takes its thrower, into the pearl's own level. */
public class ThrownEnderpearl extends Projectile {
    public ThrownEnderpearl(Level level) {
        super(EntityType.ENDER_PEARL, level);
    }

    @Override
    public void onHit(HitResult result) {
        // Unlike Minecraft's pearl, this one neither hurts the thrower nor removes itself.
        if (this.getOwner() instanceof ServerPlayer player && this.level() instanceof ServerLevel level) {
            player.teleport(new TeleportTransition(level, result.location()));
        }
    }
}
