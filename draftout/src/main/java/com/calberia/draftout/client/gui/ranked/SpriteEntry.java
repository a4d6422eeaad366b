package com.calberia.draftout.client.gui.ranked;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Sprite for a rank — animated (tall strip at {@code textures/gui/sprites/ranks/<name>.png})
 * or static (GUI sprite at {@code draftout:ranks/<name>}).
 */
public record SpriteEntry(
    String name,
    int texWidth,
    int texHeight)
{

    /**
     * One clock shared by every entry, so all animated sprites show the same frame at the same
     * moment.
     */
    private static final long startTimeMs = System.currentTimeMillis();

    private static final int FRAME_MS = 125;
    private static final int FRAME_HEIGHT = 16;

    private Identifier id() {
        return Identifier.fromNamespaceAndPath("draftout", "ranks/" + name);
    }

    private Identifier texId() {
        return Identifier.fromNamespaceAndPath("draftout", "textures/gui/sprites/ranks/" + name + ".png");
    }

    private int frameCount() {
        // Frames are stacked vertically, 16 px each; e.g. a 1024 px strip gives 64 frames, and
        // anything under 32 px is static.
        return texHeight / FRAME_HEIGHT;
    }

    private boolean isAnimated() {
        return frameCount() > 1;
    }

    private int currentFrame() {
        if (!isAnimated()) return 0;
        long elapsed = System.currentTimeMillis() - startTimeMs;
        // e.g. 1,000 ms elapsed / 125 = frame 8, wrapping at the frame count.
        return (int) ((elapsed / FRAME_MS) % frameCount());
    }

    /** Render this rank sprite at ({@code x}, {@code y}) scaled by {@code scale}. */
    public void render(GuiGraphicsExtractor graphics, int x, int y, float scale) {
        if (isAnimated()) {
            int frame = currentFrame();
            // The v offset picks the frame inside the strip.
            GuiUtils.blitScaled(graphics, texId(), x, y, 0, frame * FRAME_HEIGHT, 16, FRAME_HEIGHT, texWidth(), texHeight(), scale);
        } else {
            GuiUtils.blitSpriteScaled(graphics, id(), x, y, 16, 16, scale);
        }
    }

}
