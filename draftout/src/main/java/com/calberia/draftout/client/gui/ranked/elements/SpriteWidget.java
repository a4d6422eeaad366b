/*
 * A non-interactive widget that draws a SpriteEntry at its position with a fixed scale. Each side
 * is 16 pixels times the scale, rounded: 1.5 gives 24 by 24 and 0.7 gives 11 by 11.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.client.gui.ranked.SpriteEntry;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.CommonComponents;

import org.jspecify.annotations.NonNull;

public class SpriteWidget extends AbstractWidget {

    private final SpriteEntry sprite;

    private final float scale;

    public SpriteWidget(SpriteEntry sprite, float scale) {
        super(0, 0, Math.round(16 * scale), Math.round(16 * scale), CommonComponents.EMPTY);
        this.sprite = sprite;
        this.scale = scale;
    }

    @Override
    protected void extractWidgetRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        this.sprite.render(graphics, getX(), getY(), scale);
    }

    @Override
    protected void updateWidgetNarration(@NonNull NarrationElementOutput narrationElementOutput) {

    }
}
