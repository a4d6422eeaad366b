/*
 * A string widget that draws its text scaled from its top-left corner. Its size is the unscaled
 * font width and line height times the scale, rounded: 50 pixels of text and a 9-pixel line at 1.5
 * give 75 by 14.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.client.gui.ranked.GuiUtils;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;

public class ScaledStringWidget extends StringWidget {

    private final float scale;

    public ScaledStringWidget(Component text, Font font, float scale) {
        super(text, font);
        this.scale = scale;
        // Size is fixed here, so a later message change keeps the old size.
        setWidth(Math.round(font.width(text) * scale));
        setHeight(Math.round(font.lineHeight * scale));
    }

    @Override
    public void extractWidgetRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        GuiUtils.scaledText(graphics, getMessage(), getX(), getY(), scale, -1);
    }
}
