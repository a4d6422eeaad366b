// Stand-in for Minecraft's OutlineBufferSource: only what draftout uses.
package net.minecraft.client.renderer;

/** Where the outlines of glowing entities are written. The host draws nothing. */
public class OutlineBufferSource implements MultiBufferSource {
    public OutlineBufferSource() {
    }
}
