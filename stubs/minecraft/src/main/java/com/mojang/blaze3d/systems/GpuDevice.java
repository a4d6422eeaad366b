// Stand-in for Mojang's GpuDevice: only what draftout uses.
package com.mojang.blaze3d.systems;

/** The GPU. */
public interface GpuDevice {
    CommandEncoder createCommandEncoder();
}
