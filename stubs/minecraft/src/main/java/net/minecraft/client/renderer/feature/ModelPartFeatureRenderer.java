// Stand-in for Minecraft's ModelPartFeatureRenderer: only what draftout uses.
package net.minecraft.client.renderer.feature;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.OutlineBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollection;

/** Draws submitted model parts. The host draws nothing. */
public class ModelPartFeatureRenderer {
    /**
     * All arguments are ignored here, while the game's renderer writes the collection's model
     * parts into these buffers.
     */
    public void renderSolid(SubmitNodeCollection collection, MultiBufferSource.BufferSource bufferSource,
                            OutlineBufferSource outlineBufferSource, MultiBufferSource.BufferSource crumblingBufferSource) {
    }

    public void renderTranslucent(SubmitNodeCollection collection, MultiBufferSource.BufferSource bufferSource,
                                  OutlineBufferSource outlineBufferSource, MultiBufferSource.BufferSource crumblingBufferSource) {
    }
}
