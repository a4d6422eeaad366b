/*
 * Feeds each client-side block-breaking progress update to the replay recorder before ClientLevel
 * handles it. The breaker id is dropped; only the position and the progress stage are recorded.
 */
package com.calberia.draftout.mixin.client.replay;

import com.calberia.draftout.server.replay.ReplayRecorder;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientLevel.class)
public class ClientLevelMixin {
    @Inject(method = "destroyBlockProgress", at = @At("HEAD"))
    private void draftout$recordBlockBreak(int breakerId, BlockPos pos, int progress, CallbackInfo callbackInfo) {
        ReplayRecorder.recordClientBlockBreak(pos, progress);
    }
}
