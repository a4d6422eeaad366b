package com.calberia.draftout.lockout.texture;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Renders a custom 16x16 texture for an item slot.
 */
public interface CustomTextureRenderer {
    /**
     * Renders the custom texture to the GUI.
     *
     * @param graphics the {@link GuiGraphicsExtractor} to render onto
     * @param x        left edge of the 16x16 item slot area
     * @param y        top edge of the 16x16 item slot area
     * @param tick     current tick, used for animation
     * @return true if the texture was successfully rendered, false if it should fallback
     */
    boolean renderTexture(GuiGraphicsExtractor graphics, int x, int y, int tick);
}
