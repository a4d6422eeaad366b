/*
 * Reports each taming by a server player to GoalCompletionHandler, with the tamed animal's entity
 * type, after tame has run. Players that are not ServerPlayer instances fail the check and are
 * ignored. The cast through Object reaches the TamableAnimal this mixin is merged into.
 */
package com.calberia.draftout.mixin.server.goals;

import com.calberia.draftout.server.handlers.GoalCompletionHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TamableAnimal.class)
public class TamableAnimalMixin {
    @Inject(method = "tame", at = @At("TAIL"))
    private void draftout$onTame(Player player, CallbackInfo ci) {
        if (player instanceof ServerPlayer serverPlayer) {
            GoalCompletionHandler.onTame(serverPlayer, ((TamableAnimal) (Object) this).getType());
        }
    }
}
