// Stand-in for Minecraft's NameTagFeatureRenderer: only what draftout uses.
package net.minecraft.client.renderer.feature;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollection;

/** Draws submitted name tags. The host draws nothing. */
public class NameTagFeatureRenderer {
    public void renderTranslucent(SubmitNodeCollection collection, MultiBufferSource.BufferSource bufferSource, Font font) {
    }
}
