package com.calberia.draftout.mixin.server.replay;

import com.calberia.draftout.server.replay.ReplayRecorder;

import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImplMixin {

    @Inject(method = "handleMovePlayer", at = @At("TAIL"))
    private void draftout$recordAuthoritativeMovement(ServerboundMovePlayerPacket packet, CallbackInfo callbackInfo) {
        ReplayRecorder.recordAuthoritativeMovement((ServerGamePacketListenerImpl) (Object) this);
    }
}
