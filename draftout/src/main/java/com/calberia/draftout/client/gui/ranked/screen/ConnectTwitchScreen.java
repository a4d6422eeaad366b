/*
 * Shows a URL to the player with three stacked buttons: open it through the platform's URI
 * handler, copy it to the clipboard, or close via onClose. A bold coloured heading and a gray note
 * are drawn above the buttons on each render-state extraction. The URL is fixed at construction
 * and the previous screen is handed to the overlay superclass.
 */
package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.I18N;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;
import net.minecraft.util.Util;

public class ConnectTwitchScreen extends DraftoutOverlayScreen {
    /**
     * The screen title is an empty component because the visible heading is drawn separately in
     * extractRenderState.
     */
    private static final Component title = Component.empty();
    private final String url;

    public ConnectTwitchScreen(String url, Screen previousScreen) {
        super(title, previousScreen);
        this.url = url;
    }

    @Override
    protected void init() {
        final int buttonWidth = 200;
        final int buttonHeight = 20;
        final int gap = 4;

        // The buttons step down by buttonHeight + gap = 24 px from 20 px below the centre, giving
        // offsets 20, 44 and 68. The heading at -30 and the note at -18 stay clear of them.
        final int buttonY = height / 2 + 20;
        addRenderableWidget(Button.builder(I18N.of("button.draftout.twitch.open"), button -> Util.getPlatform().openUri(url))
                .bounds(width / 2 - buttonWidth / 2, buttonY, buttonWidth, buttonHeight).build());

        addRenderableWidget(Button.builder(I18N.of("button.draftout.twitch.copy"), button -> minecraft.keyboardHandler.setClipboard(url))
                .bounds(width / 2 - buttonWidth / 2, buttonY + buttonHeight + gap, buttonWidth, buttonHeight).build());

        addRenderableWidget(Button.builder(I18N.of("button.draftout.back"), button -> this.onClose())
                .bounds(width / 2 - buttonWidth / 2, buttonY + buttonHeight * 2 + gap * 2, buttonWidth, buttonHeight).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // super runs first so the heading and note are drawn over whatever the overlay superclass
        // extracts.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // ARGB.color combines alpha 255 with the RGB value, giving an opaque heading colour.
        final var message = I18N.of("screen.draftout.twitch.connect").withColor(ARGB.color(255, 0x9146ff))
                .withStyle(ChatFormatting.BOLD);
        graphics.centeredText(font, message, width / 2, height / 2 - 30, -1);

        final var note = I18N.of("screen.draftout.twitch.note").withStyle(ChatFormatting.GRAY);
        graphics.centeredText(font, note, width / 2, height / 2 - 18, -1);
    }

}
