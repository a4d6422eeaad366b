/*
 * A 52 by 48 tile for one seed type. It draws the button background, the type's label scaled to
 * 0.6, the type's 18-pixel icon centred, and a bold caption below: green for on, red for off. The
 * on flag starts true and changes only through the Lombok setter; a press does not flip it, so the
 * press handler decides when it changes.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.Constants;
import com.calberia.draftout.I18N;
import com.calberia.draftout.Utility;
import com.calberia.draftout.client.gui.ranked.GuiUtils;
import com.calberia.draftout.client.gui.ranked.SeedType;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

@Getter
public class SeedTypeButton extends Button.Plain {

    private static final int ICON_SIZE = 18;

    private static final Identifier REROLL_USED = Identifier.fromNamespaceAndPath("draftout", "draft_reroll_used");

    private final SeedType seedType;
    @Setter
    private boolean on = true;

    public SeedTypeButton(SeedType seedType, Button.OnPress onPress) {
        // Created at 0,0 with a fixed size, so callers place it afterwards.
        super(0, 0, 52, 48, Component.empty(), onPress, DEFAULT_NARRATION);
        this.seedType = seedType;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        Font font = Minecraft.getInstance().font;
        // Hovering, an inactive button and the off state all use the same dimmed tint.
        int color = this.isHovered || !this.active || !this.on ? Utility.brightness(-1, 0.6f) : -1;

        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Constants.BUTTON_IDENTIFIER, this.getX(), this.getY(), this.width, this.height, color);
        GuiUtils.scaledCenteredText(graphics, seedType.label(), getX() + getWidth() / 2f, getY() + 6, 0.6f, color);

        // (52 - 18) / 2 = 17, so the icon starts 17 pixels in.
        int iconX = getX() + (getWidth() - ICON_SIZE) / 2;
        int iconY = getY() + 14;
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, seedType.getSprite(), iconX, iconY, ICON_SIZE, ICON_SIZE, -1);

        if (!this.on) {
            // The 14-pixel overlay, 2 pixels inside the 18-pixel icon, sits centred on it.
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, REROLL_USED, iconX + 2, iconY + 2, 14, 14, Utility.brightness(-1, 0.6f));
        }

        MutableComponent state = I18N.of(this.on ? "options.on" : "options.off").copy()
                .withStyle(ChatFormatting.BOLD)
                .withStyle(this.on ? ChatFormatting.GREEN : ChatFormatting.RED);
        // The caption sits 2 pixels under the icon, at iconY + 20.
        graphics.centeredText(font, state, getX() + getWidth() / 2, iconY + ICON_SIZE + 2, color);
    }
}
