// Stand-in for Minecraft's CustomFeatureRenderer: only what draftout uses.
package net.minecraft.client.renderer.feature;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollection;

/** Draws submitted custom geometry. The host draws nothing. */
public class CustomFeatureRenderer {
    public void renderSolid(SubmitNodeCollection collection, MultiBufferSource.BufferSource bufferSource) {
    }

    public void renderTranslucent(SubmitNodeCollection collection, MultiBufferSource.BufferSource bufferSource) {
    }
}
