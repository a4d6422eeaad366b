/*
 * Draws one animated frame from a vertical sprite sheet into a 16x16 item slot. Implementers
 * supply the texture, frame count, frame size and ticks per frame, and renderTexture works out
 * which frame row to show from the tick.
 */
package com.calberia.draftout.lockout.texture;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public interface SpriteSheetTextureProvider extends CustomTextureRenderer {
    Identifier getTextureIdentifier();

    int getFrameCount();

    /** Full sprite-sheet frame width in pixels. */
    int getFrameWidth();

    /** Full sprite-sheet frame height in pixels. */
    int getFrameHeight();

    /**
     * Game ticks per frame.
     */
    int getTicksPerFrame();

    @Override
    default boolean renderTexture(GuiGraphicsExtractor graphics, int x, int y, int tick) {
        int frameCount = this.getFrameCount();
        // With no frames there is nothing to draw, and the tick modulo below would divide by zero,
        // so the caller is told to fall back.
        if (frameCount <= 0) {
            return false;
        }

        int ticksPerFrame = Math.max(1, this.getTicksPerFrame());
        // The tick wraps over one full cycle, then is divided into frames; with 4 frames at 3
        // ticks each, tick 10 gives 10 % 12 = 10, then 10 / 3 = frame 3.
        int frameIndex = (tick % (frameCount * ticksPerFrame)) / ticksPerFrame;

        int frameWidth = this.getFrameWidth();
        int frameHeight = this.getFrameHeight();
        int textureWidth = frameWidth;
        int textureHeight = frameHeight * frameCount;

        // Vertical strip: u is always 0, v selects the frame row.
        float u = 0;
        float v = frameIndex * frameHeight;

        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                this.getTextureIdentifier(),
                x, y,
                u, v,
                16, 16,
                frameWidth, frameHeight,
                textureWidth, textureHeight
        );

        return true;
    }
}
