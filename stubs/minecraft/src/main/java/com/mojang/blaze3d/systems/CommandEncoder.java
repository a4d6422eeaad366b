// Stand-in for Mojang's CommandEncoder: only what draftout uses.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;

/** Records commands for the GPU. The host has no GPU: they do nothing. */
public interface CommandEncoder {
    void clearDepthTexture(GpuTexture texture, double depth);
}
