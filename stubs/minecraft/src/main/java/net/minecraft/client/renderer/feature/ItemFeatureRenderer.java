// Stand-in for Minecraft's ItemFeatureRenderer: only what draftout uses.
package net.minecraft.client.renderer.feature;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.OutlineBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollection;

/** Draws submitted items. The host draws nothing. */
public class ItemFeatureRenderer {
    public void renderSolid(SubmitNodeCollection collection, MultiBufferSource.BufferSource bufferSource,
                            OutlineBufferSource outlineBufferSource) {
    }

    public void renderTranslucent(SubmitNodeCollection collection, MultiBufferSource.BufferSource bufferSource,
                                  OutlineBufferSource outlineBufferSource) {
    }
}
