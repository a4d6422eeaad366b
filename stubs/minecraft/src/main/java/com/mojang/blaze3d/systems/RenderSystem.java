// Stand-in for Mojang's RenderSystem: only what draftout uses.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4fStack;

/** The drawing state shared by the game. The host's device does nothing. */
public final class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);
    private static final GpuDevice DEVICE = () -> (texture, depth) -> {
    };

    private RenderSystem() {
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }
}
