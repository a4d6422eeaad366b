/*
 * Marks the span of createPortalBlocks for the replay recorder: capture begins at the start of the
 * call and ends at its return. In between, ServerLevelMixin records each setBlock as a portal
 * block. If createPortalBlocks throws, the end hook does not run.
 */
package com.calberia.draftout.mixin.server.replay;

import com.calberia.draftout.server.replay.ReplayRecorder;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.portal.PortalShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PortalShape.class)
public class PortalShapeMixin {
    @Inject(method = "createPortalBlocks", at = @At("HEAD"))
    private void draftout$beginCapture(ServerLevel level, CallbackInfo callbackInfo) {
        ReplayRecorder.beginPortalBlockCapture();
    }

    @Inject(method = "createPortalBlocks", at = @At("RETURN"))
    private void draftout$endCapture(ServerLevel level, CallbackInfo callbackInfo) {
        ReplayRecorder.endPortalBlockCapture();
    }
}
