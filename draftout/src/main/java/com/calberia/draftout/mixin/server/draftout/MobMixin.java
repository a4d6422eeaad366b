/*
 * When the standardized mob equipment drops gamerule is on, the nextFloat drop-chance rolls in
 * dropCustomDeathLoot come from a deterministic RandomSource. HeldItemDropsHelper builds that
 * source from the level, the mob, the equipment slot and an attempt index. The same source then
 * answers the nextInt calls that follow in that method. HEAD resets the per-call state and TAIL
 * clears the source, so nothing carries over between deaths.
 */
package com.calberia.draftout.mixin.server.draftout;

import com.calberia.draftout.match.DraftoutGamerules;
import com.calberia.draftout.match.standardize.mob_drops.HeldItemDropsHelper;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public class MobMixin {

    /**
     * The source from the most recent drop-chance roll. While it is null, nextInt calls use the
     * original random.
     */
    @Unique
    private RandomSource draftout$dropRandom;

    /**
     * -1 means no attempt index has been claimed yet during the current dropCustomDeathLoot call.
     */
    @Unique
    private int draftout$attemptIdx = -1;

    @Inject(method = "dropCustomDeathLoot", at = @At("HEAD"))
    private void draftout$resetDropAttempt(ServerLevel level, DamageSource damageSource, boolean fromSpawner, CallbackInfo ci) {
        this.draftout$attemptIdx = -1;
        this.draftout$dropRandom = null;
    }

    @WrapOperation(
        method = "dropCustomDeathLoot",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/util/RandomSource;nextFloat()F")
    )
    private float draftout$standardizeDropRate(
        RandomSource instance,
        Operation<Float> original,
        @Local(argsOnly = true, name = "level") ServerLevel level,
        @Local(name = "slot") EquipmentSlot slot,
        @Local(name = "itemStack") ItemStack itemStack,
        @Local(name = "dropChance") float dropChance
    ) {
        if (!level.getGameRules().get(DraftoutGamerules.STANDARDIZED_MOB_EQUIPMENT_DROPS)) {
            return original.call(instance);
        }

        Mob self = (Mob) (Object) this;
        // The index is claimed once per call, so every slot rolled during one death shares it. The
        // slot argument still gives each slot its own sequence.
        if (this.draftout$attemptIdx < 0) {
            this.draftout$attemptIdx = HeldItemDropsHelper.claimAttemptIndex(level, self);
        }

        RandomSource deterministic = HeldItemDropsHelper.deterministicRandom(level, self, slot, this.draftout$attemptIdx);
        // Stored so the following nextInt calls continue the sequence of the slot whose chance was
        // just rolled.
        this.draftout$dropRandom = deterministic;
        return deterministic.nextFloat();
    }

    @WrapOperation(
        method = "dropCustomDeathLoot",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/util/RandomSource;nextInt(I)I")
    )
    private int draftout$standardizeDurability(RandomSource instance, int bound, Operation<Integer> original) {
        // When the gamerule is off, the source stays null from the HEAD reset, so vanilla
        // randomness is used unchanged.
        if (this.draftout$dropRandom != null) {
            return this.draftout$dropRandom.nextInt(bound);
        }
        return original.call(instance, bound);
    }

    @Inject(method = "dropCustomDeathLoot", at = @At("TAIL"))
    private void draftout$clearRandom(ServerLevel level, DamageSource damageSource, boolean fromSpawner, CallbackInfo ci) {
        // The attempt index is not cleared here; the HEAD reset on the next call sets it back to
        // -1.
        this.draftout$dropRandom = null;
    }
}
