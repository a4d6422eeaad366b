/*
 * Hands each server-level setBlock to the replay recorder while a portal capture is open, before
 * the block changes. Outside the span that PortalShapeMixin opens around createPortalBlocks the
 * check fails, and the hook never cancels setBlock or alters its result.
 */
package com.calberia.draftout.mixin.server.replay;

import com.calberia.draftout.server.replay.ReplayRecorder;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevel.class)
public class ServerLevelMixin {
    @Inject(method = "setBlock", at = @At("HEAD"))
    private void draftout$recordPortalBlock(BlockPos pos, BlockState state, int flags, CallbackInfoReturnable<Boolean> callbackInfo) {
        if (ReplayRecorder.isCapturingPortalBlocks()) {
            ReplayRecorder.recordPortalBlocks((ServerLevel) (Object) this, pos, state);
        }
    }
}
