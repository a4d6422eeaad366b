// Stand-in for Mojang's RenderTarget: only what draftout uses.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTexture;

import org.jspecify.annotations.Nullable;

/** What a frame is drawn into. The host has no GPU: there is no depth texture. */
public class RenderTarget {
    public @Nullable GpuTexture getDepthTexture() {
        return null;
    }
}
