/*
 * Wraps each submit call of the entity render dispatcher in ReplayPlayback's begin and end hooks
 * for the followed player, passing the render state to the begin hook. RETURN injects before each
 * normal return, so an exception thrown inside submit skips the end hook.
 */
package com.calberia.draftout.mixin.client.replay;

import com.calberia.draftout.server.replay.ReplayPlayback;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderDispatcher.class)
public class EntityRenderDispatcherMixin {
    @Inject(method = "submit", at = @At("HEAD"))
    private void draftout$beginFollowedPlayer(EntityRenderState state, CallbackInfo callbackInfo) {
        ReplayPlayback.beginFollowedPlayerRender(state);
    }

    @Inject(method = "submit", at = @At("RETURN"))
    private void draftout$endFollowedPlayer(EntityRenderState state, CallbackInfo callbackInfo) {
        ReplayPlayback.endFollowedPlayerRender();
    }
}
