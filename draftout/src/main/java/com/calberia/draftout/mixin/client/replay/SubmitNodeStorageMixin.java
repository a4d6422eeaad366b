package com.calberia.draftout.mixin.client.replay;

import com.calberia.draftout.server.replay.ReplayPlayback;

import net.minecraft.client.renderer.SubmitNodeStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * While the followed player is being rendered, its submitted features are routed to the highest order,
 * and its name tag is drawn see-through at full brightness.
 */
@Mixin(SubmitNodeStorage.class)
public class SubmitNodeStorageMixin {

    /**
     * Any feature order submitted while the followed player renders becomes Integer.MAX_VALUE, so
     * those features sort after every other order.
     */
    @ModifyVariable(method = "order", at = @At("HEAD"), name = "order", argsOnly = true)
    private int draftout$routeFollowedPlayerFeatures(int order) {
        return ReplayPlayback.isRenderingFollowedPlayer() ? Integer.MAX_VALUE : order;
    }

    /**
     * The caller's true is always kept; the followed player only turns false into true.
     */
    @ModifyVariable(method = "submitNameTag", at = @At("HEAD"), name = "seeThrough", argsOnly = true)
    private boolean draftout$depthTestFollowedPlayerNameTag(boolean seeThrough) {
        return ReplayPlayback.isRenderingFollowedPlayer() || seeThrough;
    }

    /**
     * Packed light with block and sky light both at 15 (0xF0 in each 16-bit half).
     */
    @ModifyVariable(method = "submitNameTag", at = @At("HEAD"), name = "lightCoords", argsOnly = true)
    private int draftout$brightenFollowedPlayerNameTag(int lightCoords) {
        return ReplayPlayback.isRenderingFollowedPlayer() ? 0x00F000F0 : lightCoords;
    }
}
