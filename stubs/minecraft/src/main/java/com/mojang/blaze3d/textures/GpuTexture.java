// Stand-in for Mojang's GpuTexture: only what draftout uses.
package com.mojang.blaze3d.textures;

/** A texture on the GPU. The host has no GPU. */
public abstract class GpuTexture {
}
