package com.calberia.draftout.lockout.icon;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Draws one frame of a goal's icon in the 16x16 slot at (x, y). */
@FunctionalInterface
public interface GoalIconRenderer {
    /**
     * The font is passed for frames that draw text.
     */
    void render(GuiGraphicsExtractor context, Font font, int x, int y);
}
