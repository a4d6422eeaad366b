/*
 * While ReplayPlayback reports that the followed player is being rendered, name tags submitted to
 * a collection are forced to be see-through and fully lit. Otherwise both arguments pass through
 * unchanged.
 */
package com.calberia.draftout.mixin.client.replay;

import com.calberia.draftout.server.replay.ReplayPlayback;

import net.minecraft.client.renderer.SubmitNodeCollection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(SubmitNodeCollection.class)
public class SubmitNodeCollectionMixin {
    @ModifyVariable(method = "submitNameTag", at = @At("HEAD"), argsOnly = true, name = "seeThrough")
    private boolean draftout$showFollowedPlayerNameTagThroughBlocks(boolean seeThrough) {
        // The OR keeps tags see-through that were already see-through.
        return ReplayPlayback.isRenderingFollowedPlayer() || seeThrough;
    }

    @ModifyVariable(method = "submitNameTag", at = @At("HEAD"), argsOnly = true, name = "lightCoords")
    private int draftout$brightenFollowedPlayerNameTag(int lightCoords) {
        // 15728880 is full block and sky light
        return ReplayPlayback.isRenderingFollowedPlayer()
                ? 15728880
                : lightCoords;
    }
}
