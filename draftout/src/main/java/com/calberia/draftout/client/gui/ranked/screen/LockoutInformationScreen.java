/*
 * Shows a title, a wrapped and centred description, and one button whose label the caller
 * supplies. onClose opens the given next screen instead of returning, so both the button and any
 * other route through onClose lead there.
 */
package com.calberia.draftout.client.gui.ranked.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;

/** Tells the player something (a refusal, a kick, a closed lobby); its one button leads on to the next screen. */
public class LockoutInformationScreen extends DraftoutScreen {
    private static final int TEXT_WIDTH = 260;
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;

    private final Component description;
    /**
     * Opened by onClose, making it the destination of every way out of this screen.
     */
    private final Screen next;
    private final Component buttonLabel;

    public LockoutInformationScreen(Component description, Component title, Screen next, Component buttonLabel) {
        super(title);
        this.description = description;
        this.next = next;
        this.buttonLabel = buttonLabel;
    }

    @Override
    protected void init() {
        // The text block is TEXT_WIDTH wide, centred, and starts 30 pixels above centre. The title
        // 50 pixels above centre sits over it, and the button 30 pixels below centre sits under
        // it.
        MultiLineTextWidget text = new MultiLineTextWidget(width / 2 - TEXT_WIDTH / 2, height / 2 - 30, description, font);
        text.setMaxWidth(TEXT_WIDTH);
        text.setCentered(true);
        // Added as renderable only, so the text is drawn but never takes input or focus.
        addRenderableOnly(text);
        addRenderableWidget(Button.builder(buttonLabel, button -> onClose())
                .bounds(width / 2 - BUTTON_WIDTH / 2, height / 2 + 30, BUTTON_WIDTH, BUTTON_HEIGHT).build());
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(next);
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractRenderState(graphics, mouseX, mouseY, a);
        graphics.centeredText(font, title, width / 2, height / 2 - 50, 0xFFFFFFFF);
    }
}
