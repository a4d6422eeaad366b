// Stand-in for Minecraft's FeatureRenderDispatcher: only what draftout uses.
package net.minecraft.client.renderer.feature;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.OutlineBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.SubmitNodeStorage;

/** Hands what a frame submitted to the renderer of each feature, order by order, then clears it. */
public class FeatureRenderDispatcher {
    private final SubmitNodeStorage submitNodeStorage;
    private final MultiBufferSource.BufferSource bufferSource;
    private final MultiBufferSource.BufferSource crumblingBufferSource;
    private final OutlineBufferSource outlineBufferSource;
    private final Font font;
    private final ModelFeatureRenderer modelFeatureRenderer = new ModelFeatureRenderer();
    private final ModelPartFeatureRenderer modelPartFeatureRenderer = new ModelPartFeatureRenderer();
    private final NameTagFeatureRenderer nameTagFeatureRenderer = new NameTagFeatureRenderer();
    private final ItemFeatureRenderer itemFeatureRenderer = new ItemFeatureRenderer();
    private final LeashFeatureRenderer leashFeatureRenderer = new LeashFeatureRenderer();
    private final CustomFeatureRenderer customFeatureRenderer = new CustomFeatureRenderer();

    public FeatureRenderDispatcher(SubmitNodeStorage submitNodeStorage, MultiBufferSource.BufferSource bufferSource,
                                   MultiBufferSource.BufferSource crumblingBufferSource, OutlineBufferSource outlineBufferSource,
                                   Font font) {
        this.submitNodeStorage = submitNodeStorage;
        this.bufferSource = bufferSource;
        this.crumblingBufferSource = crumblingBufferSource;
        this.outlineBufferSource = outlineBufferSource;
        this.font = font;
    }

    public void renderSolidFeatures() {
        // Every feature renderer called below has an empty body in these stubs, so unlike the game
        // nothing is drawn and no buffer is written; the loop only visits the orders, lowest
        // first, as the TreeMap keeps them.
        for (SubmitNodeCollection collection : this.submitNodeStorage.getSubmitsPerOrder().values()) {
            this.modelFeatureRenderer.renderSolid(collection, this.bufferSource, this.outlineBufferSource, this.crumblingBufferSource);
            this.modelPartFeatureRenderer.renderSolid(collection, this.bufferSource, this.outlineBufferSource, this.crumblingBufferSource);
            this.itemFeatureRenderer.renderSolid(collection, this.bufferSource, this.outlineBufferSource);
            this.leashFeatureRenderer.renderSolid(collection, this.bufferSource);
            this.customFeatureRenderer.renderSolid(collection, this.bufferSource);
        }
    }

    public void renderTranslucentFeatures() {
        for (SubmitNodeCollection collection : this.submitNodeStorage.getSubmitsPerOrder().values()) {
            this.modelFeatureRenderer.renderTranslucent(collection, this.bufferSource, this.outlineBufferSource, this.crumblingBufferSource);
            this.modelPartFeatureRenderer.renderTranslucent(collection, this.bufferSource, this.outlineBufferSource,
                    this.crumblingBufferSource);
            this.nameTagFeatureRenderer.renderTranslucent(collection, this.bufferSource, this.font);
            this.itemFeatureRenderer.renderTranslucent(collection, this.bufferSource, this.outlineBufferSource);
            this.customFeatureRenderer.renderTranslucent(collection, this.bufferSource);
        }
    }

    public void clearSubmitNodes() {
        this.submitNodeStorage.getSubmitsPerOrder().clear();
    }
}
