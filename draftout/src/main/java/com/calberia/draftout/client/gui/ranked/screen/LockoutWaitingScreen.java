/*
 * An overlay showing a fixed loading title, the caller's message in grey just below it and a
 * centred cancel button that calls onClose. Where closing leads is left to the overlay base class
 * and the previous screen or context passed in.
 */
package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.I18N;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;

/** Shown while the backend is asked for something; its answer opens the next screen. Cancel goes back. */
public class LockoutWaitingScreen extends DraftoutOverlayScreen {
    private static final int BUTTON_WIDTH = 100;
    private static final int BUTTON_HEIGHT = 20;

    private final Component message;

    public LockoutWaitingScreen(Component message) {
        // Without a previous screen, the base class gets the STANDALONE context instead.
        super(I18N.of("screen.draftout.loading.title"), ScreenContext.STANDALONE);
        this.message = message;
    }

    public LockoutWaitingScreen(Component message, Screen previousScreen) {
        super(I18N.of("screen.draftout.loading.title"), previousScreen);
        this.message = message;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(I18N.of("button.draftout.cancel"), button -> onClose())
                .bounds(width / 2 - BUTTON_WIDTH / 2, height / 2 + 20, BUTTON_WIDTH, BUTTON_HEIGHT).build());
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractRenderState(graphics, mouseX, mouseY, a);
        // The title sits 20 pixels above centre, the message 4 above, and cancel 20 below.
        graphics.centeredText(font, title, width / 2, height / 2 - 20, 0xFFFFFFFF);
        graphics.centeredText(font, message, width / 2, height / 2 - 4, 0xFFAAAAAA);
    }
}
