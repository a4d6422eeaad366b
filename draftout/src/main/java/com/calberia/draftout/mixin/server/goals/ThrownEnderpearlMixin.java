/*
 * Completes PearlThroughNetherPortalGoal goals during a running lockout. It acts just before a
 * landed ender pearl teleports its thrower, and only when the pearl and the thrower are in
 * opposite dimensions of the Overworld and Nether pair. When that holds, it completes every open
 * goal of that type on the board for the thrower. The two private helpers compare an entity's
 * current level key with the Overworld and Nether keys.
 */
package com.calberia.draftout.mixin.server.goals;

import com.calberia.draftout.Lockout;
import com.calberia.draftout.lockout.Goal;
import com.calberia.draftout.lockout.goals.misc.PearlThroughNetherPortalGoal;
import com.calberia.draftout.match.data.MatchData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ThrownEnderpearl.class)
public class ThrownEnderpearlMixin {

    /**
     * Runs inside onHit just before the call that teleports the player, so the pearl's level is
     * where it landed and the owner is still in the level they threw from.
     */
    @Inject(
            method = "onHit",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerPlayer;teleport(Lnet/minecraft/world/level/portal/TeleportTransition;)Lnet/minecraft/server/level/ServerPlayer;"
            )
    )
    public void draftout$onHit(HitResult hitResult, CallbackInfo ci) {
        Lockout lockout = MatchData.getLockout();
        if (!Lockout.isLockoutRunning(lockout)) {
            return;
        }

        ThrownEnderpearl pearl = (ThrownEnderpearl) (Object) this;
        if (!(pearl.getOwner() instanceof ServerPlayer player)) {
            return;
        }

        // Either pairing counts, for example the owner in the Nether with the pearl in the
        // Overworld; the End, or both in one dimension, returns early.
        boolean throwFromOverworldToNether = draftout$isInOverworld(pearl) && draftout$isInNether(player);
        boolean throwFromNetherToOverworld = draftout$isInOverworld(player) && draftout$isInNether(pearl);
        if (!throwFromOverworldToNether && !throwFromNetherToOverworld) {
            return;
        }

        // Null slots and goals that are already completed are skipped, and each remaining matching
        // goal is completed for the same player.
        for (Goal goal : lockout.getBoard().getGoals()) {
            if (goal != null && !goal.isCompleted() && goal instanceof PearlThroughNetherPortalGoal) {
                lockout.completeGoal(goal, player);
            }
        }
    }

    @Unique
    private static boolean draftout$isInOverworld(Entity entity) {
        return entity.level().dimension().equals(Level.OVERWORLD);
    }

    @Unique
    private static boolean draftout$isInNether(Entity entity) {
        return entity.level().dimension().equals(Level.NETHER);
    }
}
