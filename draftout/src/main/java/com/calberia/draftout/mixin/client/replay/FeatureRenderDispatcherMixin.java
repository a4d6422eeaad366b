/*
 * Takes the submit-node collection stored under order Integer.MAX_VALUE out of the normal solid
 * and translucent feature passes. It is kept across clearSubmitNodes and drawn later in its own
 * pass through draftout$renderFollowedPlayerFeatures. Before each normal pass or clear, the
 * collection is moved into draftout$deferredFollowedPlayer, and the matching return hook puts it
 * back in the map. The separate pass renders solid and then translucent features, flushing the
 * shared buffers after each. Outline output in that pass goes to a DiscardingOutlineBufferSource
 * instead of the real outline buffer.
 */
package com.calberia.draftout.mixin.client.replay;

import com.calberia.draftout.client.replay.DiscardingOutlineBufferSource;
import com.calberia.draftout.client.replay.ReplayFeatureRenderer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.OutlineBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.feature.CustomFeatureRenderer;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.feature.ItemFeatureRenderer;
import net.minecraft.client.renderer.feature.LeashFeatureRenderer;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.feature.ModelPartFeatureRenderer;
import net.minecraft.client.renderer.feature.NameTagFeatureRenderer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FeatureRenderDispatcher.class)
public class FeatureRenderDispatcherMixin implements ReplayFeatureRenderer {
    @Shadow @Final private SubmitNodeStorage submitNodeStorage;
    @Shadow @Final private MultiBufferSource.BufferSource bufferSource;
    @Shadow @Final private MultiBufferSource.BufferSource crumblingBufferSource;
    @Shadow @Final private Font font;
    @Shadow @Final private ModelFeatureRenderer modelFeatureRenderer;
    @Shadow @Final private ModelPartFeatureRenderer modelPartFeatureRenderer;
    @Shadow @Final private NameTagFeatureRenderer nameTagFeatureRenderer;
    @Shadow @Final private ItemFeatureRenderer itemFeatureRenderer;
    @Shadow @Final private LeashFeatureRenderer leashFeatureRenderer;
    @Shadow @Final private CustomFeatureRenderer customFeatureRenderer;

    /**
     * Holds the collection between a HEAD hook and its RETURN hook; null when nothing was taken
     * out.
     */
    @Unique
    private SubmitNodeCollection draftout$deferredFollowedPlayer;
    /**
     * Passed wherever a renderer in the separate pass asks for an outline buffer.
     */
    @Unique
    private final OutlineBufferSource draftout$discardedOutlines = new DiscardingOutlineBufferSource();

    @Inject(method = "renderSolidFeatures", at = @At("HEAD"))
    private void draftout$hideFollowedPlayerFromSolidPass(CallbackInfo callbackInfo) {
        // Uses get rather than remove, so the collection's leashes can still be drawn in this
        // normal solid pass before it is taken out.
        SubmitNodeCollection collection = this.submitNodeStorage.getSubmitsPerOrder().get(Integer.MAX_VALUE);
        if (collection == null) {
            return;
        }

        // Leashes are the only part of this collection drawn in the normal pass; the separate pass
        // has no leash call.
        this.leashFeatureRenderer.renderSolid(collection, this.bufferSource);
        this.draftout$removeFollowedPlayerCollection();
    }

    @Inject(method = "renderTranslucentFeatures", at = @At("HEAD"))
    private void draftout$hideFollowedPlayerFromTranslucentPass(CallbackInfo callbackInfo) {
        this.draftout$removeFollowedPlayerCollection();
    }

    /**
     * One RETURN hook serves both passes. It puts the collection back so later passes and the
     * separate render still find it.
     */
    @Inject(method = {"renderSolidFeatures", "renderTranslucentFeatures"}, at = @At("RETURN"))
    private void draftout$restoreFollowedPlayerAfterNormalPass(CallbackInfo callbackInfo) {
        if (this.draftout$deferredFollowedPlayer != null) {
            this.submitNodeStorage.getSubmitsPerOrder().put(Integer.MAX_VALUE, this.draftout$deferredFollowedPlayer);
            this.draftout$deferredFollowedPlayer = null;
        }
    }

    /**
     * Removing before the clear and restoring afterwards keeps the collection in the map through
     * clearSubmitNodes.
     */
    @Inject(method = "clearSubmitNodes", at = @At("HEAD"))
    private void draftout$preserveFollowedPlayerBeforeClear(CallbackInfo callbackInfo) {
        this.draftout$removeFollowedPlayerCollection();
    }

    @Inject(method = "clearSubmitNodes", at = @At("RETURN"))
    private void draftout$restoreFollowedPlayerAfterClear(CallbackInfo callbackInfo) {
        this.draftout$restoreFollowedPlayerCollection();
    }

    @Override
    public void draftout$renderFollowedPlayerFeatures() {
        // Uses remove rather than get: once drawn here the collection leaves the map, so later
        // hooks find nothing to defer or restore.
        SubmitNodeCollection collection = this.submitNodeStorage.getSubmitsPerOrder().remove(Integer.MAX_VALUE);
        if (collection == null) {
            return;
        }

        this.modelFeatureRenderer.renderSolid(
                collection,
                this.bufferSource,
                this.draftout$discardedOutlines,
                this.crumblingBufferSource
        );
        this.modelPartFeatureRenderer.renderSolid(
                collection,
                this.bufferSource,
                this.draftout$discardedOutlines,
                this.crumblingBufferSource
        );
        this.itemFeatureRenderer.renderSolid(collection, this.bufferSource, this.draftout$discardedOutlines);
        this.customFeatureRenderer.renderSolid(collection, this.bufferSource);
        // Flushing after the solid features ends their batches before any translucent geometry is
        // submitted.
        this.draftout$flush();

        this.modelFeatureRenderer.renderTranslucent(
                collection,
                this.bufferSource,
                this.draftout$discardedOutlines,
                this.crumblingBufferSource
        );
        this.modelPartFeatureRenderer.renderTranslucent(
                collection,
                this.bufferSource,
                this.draftout$discardedOutlines,
                this.crumblingBufferSource
        );
        // Name tags are drawn only in the translucent half.
        this.nameTagFeatureRenderer.renderTranslucent(collection, this.bufferSource, this.font);
        this.itemFeatureRenderer.renderTranslucent(collection, this.bufferSource, this.draftout$discardedOutlines);
        this.customFeatureRenderer.renderTranslucent(collection, this.bufferSource);
        this.draftout$flush();
    }

    @Unique
    private void draftout$removeFollowedPlayerCollection() {
        // Sets the field to null when the map has no entry, which turns the matching restore into
        // a no-op.
        this.draftout$deferredFollowedPlayer = this.submitNodeStorage.getSubmitsPerOrder().remove(Integer.MAX_VALUE);
    }

    @Unique
    private void draftout$restoreFollowedPlayerCollection() {
        if (this.draftout$deferredFollowedPlayer != null) {
            this.submitNodeStorage.getSubmitsPerOrder().put(Integer.MAX_VALUE, this.draftout$deferredFollowedPlayer);
            this.draftout$deferredFollowedPlayer = null;
        }
    }

    @Unique
    private void draftout$flush() {
        // Ends the open batches of both the main and crumbling buffer sources, so their geometry
        // is submitted before the next step.
        this.bufferSource.endBatch();
        this.crumblingBufferSource.endBatch();
    }
}
