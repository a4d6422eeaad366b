/*
 * Reports each teleport of a server player to the replay recorder before it happens, passing the
 * player and the transition that names the target. It runs for every teleport call, including ones
 * that stay in the same dimension.
 */
package com.calberia.draftout.mixin.server.replay;

import com.calberia.draftout.server.replay.ReplayRecorder;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.TeleportTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin {
    @Inject(method = "teleport", at = @At("HEAD"))
    private void draftout$recordDimensionTransition(TeleportTransition transition, CallbackInfoReturnable<ServerPlayer> callbackInfo) {
        ReplayRecorder.recordDimensionTransition((ServerPlayer) (Object) this, transition);
    }
}
