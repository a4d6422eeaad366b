/*
 * Draws a button as a square icon tile on the left, with a stretched bar sprite behind the label
 * running to its right. The tile, the bar and the optional icon share one tint, and the label uses
 * the rank text colour. Both the tint and the label colour are passed through Utility.brightness
 * with 0.6 while the button is hovered or focused. The drawn label comes from the text field, not
 * from the message given to the superclass.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.Constants;
import com.calberia.draftout.Utility;
import com.calberia.draftout.match.data.RankedRank;

import lombok.Setter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class MainScreenButton extends Button {
    /**
     * Lombok generates setText; it swaps only the drawn label and leaves the message passed to
     * super unchanged.
     */
    @Setter
    private Component text;
    private final Identifier sprite;

    public MainScreenButton(int x, int y, int width, int height, Component message, OnPress onPress, Identifier sprite) {
        super(x, y, width, height, message, onPress, Button.DEFAULT_NARRATION);
        this.text = message;
        this.sprite = sprite;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        final var font = Minecraft.getInstance().font;

        // -1 has every bit set, which as an ARGB tint is opaque white, so sprites are drawn with
        // their own colours unless the button is hovered or focused.
        final int tint = isHoveredOrFocused() ? Utility.brightness(-1, 0.6f) : -1;

        // The tile side is capped by the smaller dimension so the tile fits both ways; a 150x30
        // button gives a 30 px tile.
        final var leftSize = Math.min(width, height);
        final var textGap = 2;
        final var rightGap = 4;

        // The bar starts 4 px before the tile's right edge and is inset rightGap at top and
        // bottom, so a 30 px button gets a 22 px bar; the tile drawn next covers its left end.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Constants.BUTTON_IDENTIFIER,
                getX() + leftSize - 4, getY() + rightGap, width - leftSize, height - rightGap * 2, tint);

        final var border = 7;

        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Constants.BUTTON_MAIN_IDENTIFIER, getX(), getY(), leftSize, leftSize, tint);
        // The icon is optional and is drawn whole, with UV 0,0 and texture size equal to drawn
        // size, inset by border on each side; a 30 px tile gives a 16x16 icon.
        if (sprite != null) graphics.blit(RenderPipelines.GUI_TEXTURED, sprite, getX() + border, getY() + border, 0.0f, 0.0f,
                leftSize - border * 2, leftSize - border * 2, leftSize - border * 2, leftSize - border * 2, tint);

        final int textColor = RankedRank.Colors.DIAMOND_COLOR.getRGB();
        final int color = isHoveredOrFocused() ? Utility.brightness(textColor, 0.6f) : textColor;

        // text is copied before withColor so the stored component keeps its own style; y centres
        // one font line within the button height.
        graphics.text(font, text.copy().withColor(color), getX() + textGap + leftSize, getY() + height / 2 - font.lineHeight / 2, -1);
    }
}
