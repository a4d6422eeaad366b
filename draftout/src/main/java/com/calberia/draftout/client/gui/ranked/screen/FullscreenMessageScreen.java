/*
 * Shows one inbox message full screen in one of two modes. Opened from the messages screen, it is
 * a plain view whose back button returns there. Given a list, it shows the messages in turn with
 * an acknowledge button: each acknowledgement reports the message as read to the server, then
 * opens a fresh instance for the next index, and after the last one opens the destination. In that
 * forced mode Escape and onClose do nothing, so acknowledging is the only way forward.
 */
package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.I18N;
import com.calberia.draftout.client.gui.ranked.elements.MessageContentWidget;
import com.calberia.draftout.match.data.InboxMessage;
import com.calberia.draftout.websocket.ServerConnection;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;

public class FullscreenMessageScreen extends DraftoutOverlayScreen {

	private static final int MARGIN = 8;
	private static final int HEADER_HEIGHT = 28;
	private static final int FOOTER_HEIGHT = 28;
	private static final int BUTTON_HEIGHT = 20;
	private final InboxMessage message;
	// Null when viewing a single message from the inbox; otherwise the messages that must be acknowledged in turn.
	private final List<InboxMessage> forcedMessages;
	private final int messageIndex;
	private final Screen destination;

	public FullscreenMessageScreen(InboxMessage message, MessagesScreen previousScreen) {
		super(Component.literal(message.title()), previousScreen);
		this.message = message;
		this.forcedMessages = null;
		this.messageIndex = 0;
		this.destination = previousScreen;
	}

	/** Shows the given messages one after another, each to be acknowledged, then opens {@code destination}. */
	public FullscreenMessageScreen(List<InboxMessage> messages, Screen destination) {
		this(messages, 0, destination);
	}

	private FullscreenMessageScreen(List<InboxMessage> messages, int index, Screen destination) {
		// The title comes from the message at index, so an empty list fails here with an
		// exception. The destination is both the context source and the previous screen.
		super(Component.literal(messages.get(index).title()), ScreenContext.of(destination), destination);
		// Copied so that later changes to the caller's list cannot change the sequence being
		// shown.
		this.forcedMessages = List.copyOf(messages);
		this.messageIndex = index;
		this.message = forcedMessages.get(index);
		this.destination = destination;
	}

	@Override
	protected void init() {
		// The content fills the space between header and footer; for example, with height 240 it
		// is 240 - 28 - 28 = 184 pixels tall and 16 pixels narrower than the screen.
		MessageContentWidget contentWidget = new MessageContentWidget(MARGIN, HEADER_HEIGHT, width - MARGIN * 2,
				height - HEADER_HEIGHT - FOOTER_HEIGHT, this::handleComponentClick);
		contentWidget.setContent(message.renderedContent());
		addRenderableWidget(contentWidget);
		if (isForced()) {
			// A 120-pixel button centred 4 pixels above the bottom edge; with width 320 its x is
			// (320 - 120) / 2 = 100.
			addRenderableWidget(Button.builder(I18N.of("button.draftout.acknowledge"), btn -> acknowledge())
					.bounds((width - 120) / 2, height - BUTTON_HEIGHT - 4, 120, BUTTON_HEIGHT).build());
		} else {
			addRenderableWidget(Button.builder(I18N.of("button.draftout.back"), btn -> onClose())
					.bounds(MARGIN, height - BUTTON_HEIGHT - 4, 80, BUTTON_HEIGHT).build());
		}
	}

	private boolean isForced() {
		return forcedMessages != null;
	}

	/**
	 * Marks the current message as read, then shows the next forced message or,
	 * after the last one, the destination screen.
	 */
	private void acknowledge() {
		ServerConnection.getInstance().sendMessageRead(message.id());
		// With three forced messages, acknowledging index 2 gives next = 3, which is not below the
		// size, so the destination opens instead of another message screen.
		int next = messageIndex + 1;
		if (next < forcedMessages.size()) {
			Minecraft.getInstance().setScreen(new FullscreenMessageScreen(forcedMessages, next, destination));
		} else {
			Minecraft.getInstance().setScreen(destination);
		}
	}

	@Override
	public void onClose() {
		// Forced messages can only be left by acknowledging them.
		if (!isForced()) {
			super.onClose();
		}
	}

	/**
	 * Stops Escape from leaving a forced message, matching onClose.
	 */
	public boolean shouldCloseOnEsc() {
		return !isForced();
	}

	@Override
	public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
		super.extractRenderState(graphics, mouseX, mouseY, a);
		graphics.centeredText(font, title.copy().withStyle(ChatFormatting.BOLD, ChatFormatting.WHITE), width / 2,
				MARGIN, 0xFFFFFFFF);
		// The position counter, such as "2/3", appears in the top-left corner only when more than
		// one message is forced.
		if (isForced() && forcedMessages.size() > 1) {
			graphics.text(font, Component.literal((messageIndex + 1) + "/" + forcedMessages.size())
					.withStyle(ChatFormatting.GRAY), MARGIN, 10, 0xFFFFFFFF);
		}
	}
}
