/*
 * Displays a single inbox message as a full-screen page: a bold title in the top header band, the
 * message's rendered content in a widget filling the middle, and a back button in the footer band.
 * The messages screen that opened it is handed to the parent class along with the message title.
 */
package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.I18N;
import com.calberia.draftout.client.gui.ranked.elements.MessageContentWidget;
import com.calberia.draftout.match.data.InboxMessage;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;

public class FullscreenMessageScreen extends DraftoutOverlayScreen {

    private static final int MARGIN = 8;
    private static final int HEADER_HEIGHT = 28;
    private static final int FOOTER_HEIGHT = 28;
    private static final int BUTTON_HEIGHT = 20;

    private final InboxMessage message;

    public FullscreenMessageScreen(InboxMessage message, MessagesScreen previousScreen) {
        super(Component.literal(message.title()), previousScreen);
        this.message = message;
    }

    @Override
    protected void init() {
        // The widget spans the width minus both margins and the height between header and footer;
        // on a 320x240 screen it sits at (8,28) and is 304x184.
        MessageContentWidget contentWidget = new MessageContentWidget(
            MARGIN,
            HEADER_HEIGHT,
            this.width - 2 * MARGIN,
            this.height - HEADER_HEIGHT - FOOTER_HEIGHT,
            this::handleComponentClick);
        contentWidget.setContent(this.message.renderedContent());
        addRenderableWidget(contentWidget);

        // The 80-wide button sits 4 pixels above the bottom edge, inside the footer; a height of
        // 240 gives y=216.
        addRenderableWidget(Button.builder(I18N.of("button.draftout.back"), button -> this.onClose())
            .bounds(MARGIN, this.height - BUTTON_HEIGHT - 4, 80, BUTTON_HEIGHT)
            .build());
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The title is drawn after the parent's pass so it lands on top, centred at y=10 within
        // the 28-pixel header.
        graphics.centeredText(this.font, this.title.copy().withStyle(ChatFormatting.BOLD, ChatFormatting.WHITE), this.width / 2, 10, -1);
    }

}
