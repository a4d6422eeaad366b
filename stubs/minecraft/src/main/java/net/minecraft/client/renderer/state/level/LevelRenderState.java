// Stand-in for Minecraft's LevelRenderState: only what draftout uses.
package net.minecraft.client.renderer.state.level;

/** The level as a frame draws it. */
public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
