/*
 * Replaces the isPatrolLeader check inside finalizeSpawn. When the standardized pillager captain
 * gamerule is on, a naturally spawned pillager standing inside a pillager outpost gets its leader
 * flag from PillagerCaptainSavedData.nextIsCaptain, seeded by the world seed. Every other spawn,
 * and every spawn while the gamerule is off, sees the entity's existing flag.
 */
package com.calberia.draftout.mixin.server.draftout;

import com.calberia.draftout.match.DraftoutGamerules;
import com.calberia.draftout.match.standardize.pillager_captains.PillagerCaptainSavedData;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(PatrollingMonster.class)
public class PatrollingMonsterMixin {
    /**
     * Written directly so the decision stays on the entity, not just in the redirected check.
     */
    @Shadow
    private boolean patrolLeader;

    @Redirect(
        method = "finalizeSpawn",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/monster/PatrollingMonster;isPatrolLeader()Z")
    )
    private boolean draftout$standardizeOutpostCaptain(PatrollingMonster instance, @Local(argsOnly = true, name = "level") ServerLevelAccessor level, @Local(argsOnly = true, name = "spawnReason") EntitySpawnReason spawnReason) {
        // Other patrolling monsters and other spawn reasons, such as patrol or spawner spawns,
        // fall through to the original flag.
        if (instance instanceof Pillager && spawnReason == EntitySpawnReason.NATURAL) {
            ServerLevel serverLevel = level.getLevel();
            if (!serverLevel.getGameRules().get(DraftoutGamerules.STANDARDIZED_PILLAGER_CAPTAIN_SPAWNS)) {
                return instance.isPatrolLeader();
            }

            // If the registry has no outpost entry, the lookup is null and the spawn keeps its
            // original flag.
            Structure outpostStructure = serverLevel.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(BuiltinStructures.PILLAGER_OUTPOST);
            if (outpostStructure != null && serverLevel.structureManager().getStructureAt(instance.blockPosition(), outpostStructure).isValid()) {
                // The flag is set before it is returned, so the rest of finalizeSpawn and later
                // reads of the entity agree on the result.
                this.patrolLeader = PillagerCaptainSavedData.get(serverLevel).nextIsCaptain(serverLevel.getSeed());
                return this.patrolLeader;
            }
        }

        return instance.isPatrolLeader();
    }
}
