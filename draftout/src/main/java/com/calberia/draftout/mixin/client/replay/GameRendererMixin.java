/*
 * Hooks the game renderer for replay playback. At the head of update it hands the delta tracker to
 * ReplayPlayback, and at the tail it applies and then finishes the client camera. Right after the
 * level renderer draws, it renders the Integer.MAX_VALUE collection that
 * FeatureRenderDispatcherMixin held back. Depth is cleared first and the view rotation is pushed
 * onto the model-view stack for that extra pass.
 */
package com.calberia.draftout.mixin.client.replay;

import com.calberia.draftout.client.replay.ReplayFeatureRenderer;
import com.calberia.draftout.server.replay.ReplayPlayback;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.GameRenderState;

import org.joml.Matrix4fStack;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public class GameRendererMixin {
    @Shadow @Final private FeatureRenderDispatcher featureRenderDispatcher;
    @Shadow @Final private GameRenderState gameRenderState;

    @Inject(method = "update", at = @At("HEAD"))
    private void draftout$updateReplayFollowPosition(DeltaTracker deltaTracker, boolean advanceGameTime, CallbackInfo callbackInfo) {
        ReplayPlayback.updateClientCamera(deltaTracker);
    }

    @Inject(method = "update", at = @At("TAIL"))
    private void draftout$restoreReplayFollowPosition(DeltaTracker deltaTracker, boolean advanceGameTime, CallbackInfo callbackInfo) {
        // Applying the camera position comes before finishing the client camera, matching the
        // order in which ReplayPlayback is called.
        ReplayPlayback.applyClientCameraPosition();
        ReplayPlayback.finishClientCamera();
    }

    @Inject(method = "renderLevel",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/client/renderer/LevelRenderer;renderLevel(Lcom/mojang/blaze3d/resource/GraphicsResourceAllocator;Lnet/minecraft/client/DeltaTracker;ZLnet/minecraft/client/renderer/state/level/CameraRenderState;Lorg/joml/Matrix4fc;Lcom/mojang/blaze3d/buffers/GpuBufferSlice;Lorg/joml/Vector4f;ZLnet/minecraft/client/renderer/chunk/ChunkSectionsToRender;)V",
                     shift = At.Shift.AFTER))
    private void draftout$renderFollowedPlayerAfterLevel(DeltaTracker deltaTracker, CallbackInfo callbackInfo) {
        RenderTarget mainTarget = ((GameRenderer) (Object) this).getMinecraft().getMainRenderTarget();
        Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();
        modelViewStack.pushMatrix();
        // Multiplying in the level's view rotation gives the extra pass the same orientation as
        // the world just drawn.
        modelViewStack.mul(this.gameRenderState.levelRenderState.cameraRenderState.viewRotationMatrix);
        try {
            if (mainTarget.getDepthTexture() != null) {
                // Clearing depth to 1.0, the far value, makes the extra geometry pass every depth
                // test against the world, so it shows through blocks. Without a depth texture the
                // extra pass is skipped.
                RenderSystem.getDevice().createCommandEncoder().clearDepthTexture(mainTarget.getDepthTexture(), 1.0);
                ((ReplayFeatureRenderer) this.featureRenderDispatcher).draftout$renderFollowedPlayerFeatures();
            }
        } finally {
            // The finally block pops even if rendering throws, keeping the model-view stack
            // balanced.
            modelViewStack.popMatrix();
        }
    }
}
