package com.calberia.draftout.client.gui.ranked;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class GuiUtils {
    private GuiUtils() {
    }

    /** Draws a region of a texture at (x, y), scaled about its top left corner. */
    public static void blitScaled(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int u, int v,
                                  int width, int height, int textureWidth, int textureHeight, float scale) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, 0, 0, u, v, width, height, textureWidth, textureHeight);
        graphics.pose().popMatrix();
    }

    /** Draws a GUI sprite at (x, y), scaled about its top left corner. */
    public static void blitSpriteScaled(GuiGraphicsExtractor graphics, Identifier sprite, int x, int y,
                                        int width, int height, float scale) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, 0, 0, width, height);
        graphics.pose().popMatrix();
    }
}
