// Stand-in for Minecraft's GameRenderer: only what draftout uses.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.GameRenderState;

/** Makes each frame: gathers what to draw, then draws the level and its features. The host draws nothing. */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final GameRenderState gameRenderState = new GameRenderState();
    private final SubmitNodeStorage submitNodeStorage = new SubmitNodeStorage();
    private final FeatureRenderDispatcher featureRenderDispatcher;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.featureRenderDispatcher = new FeatureRenderDispatcher(this.submitNodeStorage, new MultiBufferSource.BufferSource(),
                new MultiBufferSource.BufferSource(), new OutlineBufferSource(), new Font());
    }

    public Minecraft getMinecraft() {
        return this.minecraft;
    }

    public Camera getMainCamera() {
        return this.mainCamera;
    }

    /** Gathers the frame's state: the main camera at the player's eyes. */
    public void update(DeltaTracker deltaTracker, boolean advanceGameTime) {
        if (this.minecraft.player != null) this.mainCamera.setup(this.minecraft.player, deltaTracker.getGameTimeDeltaPartialTick(false));
    }

    /** Draws the level, then its features. */
    public void renderLevel(DeltaTracker deltaTracker) {
        this.featureRenderDispatcher.renderSolidFeatures();
        this.featureRenderDispatcher.renderTranslucentFeatures();
        this.featureRenderDispatcher.clearSubmitNodes();
    }
}
