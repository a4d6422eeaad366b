/*
 * Hooks the server's per-player packet listener for replay support. Every outgoing packet is
 * offered first to ReplayPlayback, which may cancel it, and otherwise goes to ReplayRecorder. Five
 * kinds of incoming player packets are recorded before their handlers run.
 * ReplayRecorder.recordAuthoritativeMovement is also called once handleMovePlayer finishes.
 */
package com.calberia.draftout.mixin.server.replay;

import com.calberia.draftout.server.replay.ReplayPlayback;
import com.calberia.draftout.server.replay.ReplayRecorder;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImplMixin {

    /**
     * Suppression is checked before recording, so a cancelled packet is neither sent nor passed to
     * the recorder.
     */
    @Inject(method = "send", at = @At("HEAD"), cancellable = true)
    private void draftout$recordClientbound(Packet<?> packet, CallbackInfo callbackInfo) {
        ServerGamePacketListenerImpl self = (ServerGamePacketListenerImpl) (Object) this;
        if (ReplayPlayback.shouldSuppressPacket(self, packet)) {
            callbackInfo.cancel();
            return;
        }
        ReplayRecorder.recordClientboundPacket(self, packet);
    }

    /**
     * HEAD injection captures the packet as the client sent it, before any of the handler's own
     * code runs; the four hooks below work the same way for their packet types.
     */
    @Inject(method = "handleMovePlayer", at = @At("HEAD"))
    private void draftout$recordMove(ServerboundMovePlayerPacket packet, CallbackInfo callbackInfo) {
        ReplayRecorder.recordServerboundPacket((ServerGamePacketListenerImpl) (Object) this, packet);
    }

    @Inject(method = "handleSwing", at = @At("HEAD"))
    private void draftout$recordSwing(ServerboundSwingPacket packet, CallbackInfo callbackInfo) {
        ReplayRecorder.recordServerboundPacket((ServerGamePacketListenerImpl) (Object) this, packet);
    }

    @Inject(method = "handlePlayerCommand", at = @At("HEAD"))
    private void draftout$recordPlayerCommand(ServerboundPlayerCommandPacket packet, CallbackInfo callbackInfo) {
        ReplayRecorder.recordServerboundPacket((ServerGamePacketListenerImpl) (Object) this, packet);
    }

    @Inject(method = "handleSetCarriedItem", at = @At("HEAD"))
    private void draftout$recordCarriedItem(ServerboundSetCarriedItemPacket packet, CallbackInfo callbackInfo) {
        ReplayRecorder.recordServerboundPacket((ServerGamePacketListenerImpl) (Object) this, packet);
    }

    @Inject(method = "handlePlayerAction", at = @At("HEAD"))
    private void draftout$recordPlayerAction(ServerboundPlayerActionPacket packet, CallbackInfo callbackInfo) {
        ReplayRecorder.recordServerboundPacket((ServerGamePacketListenerImpl) (Object) this, packet);
    }

    /**
     * Pairs with the HEAD hook on the same method. TAIL fires before the method's final return, so
     * if the handler exits early this is not reached and only the incoming packet is recorded.
     */
    @Inject(method = "handleMovePlayer", at = @At("TAIL"))
    private void draftout$recordAuthoritativeMovement(ServerboundMovePlayerPacket packet, CallbackInfo callbackInfo) {
        ReplayRecorder.recordAuthoritativeMovement((ServerGamePacketListenerImpl) (Object) this);
    }
}
