// Stand-in for Minecraft's LeashFeatureRenderer: only what draftout uses.
package net.minecraft.client.renderer.feature;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollection;

/** Draws submitted leashes. The host draws nothing. */
public class LeashFeatureRenderer {
    public void renderSolid(SubmitNodeCollection collection, MultiBufferSource.BufferSource bufferSource) {
    }
}
