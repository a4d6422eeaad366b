/*
 * A plain button with no label that draws the reroll icon over the standard button background and,
 * when marked used, a dimmed used-reroll sprite on top of it. A click goes through only when the
 * button is active, the mouse button is valid and the pointer is inside it.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.Utility;

import lombok.Setter;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

@Setter
public class RerollButton extends Button.Plain {

    private static final Identifier REROLL = Identifier.fromNamespaceAndPath("draftout", "draft_reroll");
    private static final Identifier REROLL_USED = Identifier.fromNamespaceAndPath("draftout", "draft_reroll_used");

    /**
     * Changed through the Lombok setter. It only changes drawing and does not block clicks.
     */
    private boolean used = false;

    public RerollButton(int x, int y, int width, int height, OnPress onPress) {
        super(x, y, width, height, Component.empty(), onPress, DEFAULT_NARRATION);
    }

    @Override
    protected void extractContents(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractContents(graphics, mouseX, mouseY, a);
        // Both sprites are 14 by 14 pixels, inset 4 pixels from the top-left corner, so the
        // overlay covers the icon exactly.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, REROLL, this.getX() + 4, this.getY() + 4, 14, 14, -1);
        if (used) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, REROLL_USED, this.getX() + 4, this.getY() + 4, 14, 14, Utility.brightness(-1, 0.6f));
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Each failed check returns false, leaving the event to other listeners.
        if (!isActive()) return false;
        if (!isValidClickButton(event.buttonInfo())) return false;

        if (isMouseOver(event.x(), event.y())) {
            onClick(event, doubleClick);
            return true;
        }

        return false;
    }
}
