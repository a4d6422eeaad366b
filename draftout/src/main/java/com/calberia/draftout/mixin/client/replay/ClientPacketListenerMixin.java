/*
 * During replay playback, replaces the client's handling of health packets. Health, food and
 * saturation are written straight to the local player, and vanilla handling is cancelled.
 */
package com.calberia.draftout.mixin.client.replay;

import com.calberia.draftout.server.replay.ReplayPlayback;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public class ClientPacketListenerMixin {
    @Inject(method = "handleSetHealth", at = @At("HEAD"), cancellable = true)
    private void draftout$setReplayHealthWithoutCameraTilt(ClientboundSetHealthPacket packet,
                                                           CallbackInfo callbackInfo) {
        Minecraft minecraft = Minecraft.getInstance();
        // Outside a replay, or before a local player exists, the packet goes through vanilla
        // handling.
        if (!ReplayPlayback.isReplaying() || minecraft.player == null) {
            return;
        }

        // Health is clamped to at least 1, so a packet with 0 health sets the player to 1.
        minecraft.player.setHealth(Math.max(1.0F, packet.getHealth()));
        minecraft.player.getFoodData().setFoodLevel(packet.getFood());
        minecraft.player.getFoodData().setSaturation(packet.getSaturation());
        // Cancelling skips vanilla's handler entirely, so none of its health-change reactions run.
        callbackInfo.cancel();
    }
}
