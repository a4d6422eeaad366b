package com.calberia.draftout.client.replay;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.OutlineBufferSource;
import net.minecraft.client.renderer.rendertype.RenderType;

/** An outline buffer source that swallows what is drawn into it: the followed player is drawn without a glow outline. */
public class DiscardingOutlineBufferSource extends OutlineBufferSource {
    private static final VertexConsumer DISCARD = new VertexConsumer() {
    };

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        // Every render type gets this one consumer, which overrides nothing, so outline vertices
        // go nowhere.
        return DISCARD;
    }
}
