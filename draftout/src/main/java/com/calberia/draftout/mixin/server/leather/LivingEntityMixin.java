/*
 * On the server, replaces the loot table seed of cows, horses, donkeys and mules with a value from
 * LeatherHelper.attempt when the STANDARDIZED_LEATHER_DROPS gamerule is on. In every other case
 * the vanilla seed is kept.
 */
package com.calberia.draftout.mixin.server.leather;

import com.calberia.draftout.match.DraftoutGamerules;
import com.calberia.draftout.match.standardize.leather.LeatherHelper;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.equine.Donkey;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.equine.Mule;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Mob.class)
public class LivingEntityMixin {

    @Inject(method = "getLootTableSeed", at = @At("HEAD"), cancellable = true)
    private void draftout$sharedLeatherSeed(CallbackInfoReturnable<Long> cir) {
        Mob entity = (Mob)(Object)this;
        // Client-side instances, other mob types and a disabled gamerule all return without
        // setting a value, so the vanilla method runs normally.
        if (!(entity.level() instanceof ServerLevel serverLevel)) return;

        if (!(entity instanceof Cow || entity instanceof Horse || entity instanceof Donkey || entity instanceof Mule)) return;
        if (!serverLevel.getGameRules().get(DraftoutGamerules.STANDARDIZED_LEATHER_DROPS)) return;

        cir.setReturnValue(LeatherHelper.attempt(serverLevel));
    }
}
