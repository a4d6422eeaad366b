// Stand-in for Minecraft's OutlineBufferSource: only what draftout uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

/** Where the outlines of glowing entities are written. The host draws nothing. */
public class OutlineBufferSource implements MultiBufferSource {
    public OutlineBufferSource() {
    }

    public VertexConsumer getBuffer(RenderType renderType) {
        return new VertexConsumer() {
        };
    }
}
