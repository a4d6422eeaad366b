/*
 * A button that draws its own sprite background, an item icon and its label. When hovered or
 * focused, the sprite and the text use a tint computed from white by Utility.brightness.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.Constants;
import com.calberia.draftout.Utility;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;

/** A large button of the main screen: the item's icon, then the label. */
public class PlayButton extends Button {
    private final ItemStack icon;

    public PlayButton(int width, int height, Component message, OnPress onPress, Item icon) {
        super(0, 0, width, height, message, onPress, DEFAULT_NARRATION);
        // Turned into its default stack once, so every frame draws the same stack.
        this.icon = icon.getDefaultInstance();
    }

    @Override
    protected void extractContents(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int tint = isHoveredOrFocused() ? Utility.brightness(-1, 0.6f) : -1;
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Constants.BUTTON_IDENTIFIER, getX(), getY(), width, height, tint);
        int iconY = getY() + (height - 16) / 2;
        // Item icons are 16 pixels square, and the x inset equals the top gap. In a 24-pixel-high
        // button the icon sits 4 pixels in from both the left and the top, and the label starts
        // one button height from the left.
        graphics.item(icon, getX() + iconY - getY(), iconY);
        var font = Minecraft.getInstance().font;
        graphics.text(font, getMessage(), getX() + height, getY() + (height - font.lineHeight) / 2, tint);
    }
}
