// Stand-in for Minecraft's CameraRenderState: only what draftout uses.
package net.minecraft.client.renderer.state.level;

import org.joml.Matrix4f;

/** The camera as a frame draws it. */
public class CameraRenderState {
    public final Matrix4f viewRotationMatrix = new Matrix4f();
}
