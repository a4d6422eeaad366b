package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.I18N;
import com.calberia.draftout.client.gui.ranked.elements.MessageContentWidget;
import com.calberia.draftout.client.gui.ranked.elements.MessageList;
import com.calberia.draftout.client.gui.ranked.elements.MessageListEntry;
import com.calberia.draftout.match.data.InboxMessage;
import com.calberia.draftout.match.data.SessionData;
import com.calberia.draftout.websocket.ServerConnection;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;

public class MessagesScreen extends DraftoutOverlayScreen {

	private static final int MARGIN = 8;
	private static final int LIST_WIDTH = 160;
	private InboxMessage.MessagePage currentPage;
	private Button previousButton;
	private Button nextButton;
	private Button fullscreenButton;
	private MessageList messageList;
	private MessageContentWidget contentWidget;
	private MessageListEntry selectedEntry;
	/**
	 * The selection is kept by id because init() recreates the list entries; restoreSelection()
	 * looks the new entry up by it.
	 */
	private Long selectedMessageId;
	private int widgetY;
	private int widgetHeight;

	public MessagesScreen(InboxMessage.MessagePage page, Screen previousScreen) {
		super(Component.empty(), previousScreen);
		this.currentPage = page;
	}

	/**
	 * Shows a newly received page: updates the unread count, rebuilds the list and clears the selection.
	 */
	public void onPageReceived(InboxMessage.MessagePage page) {
		this.currentPage = page;
		// The unread count shown elsewhere is taken from each received page.
		SessionData.unreadMessageCount(page.unreadCount());
		selectedEntry = null;
		selectedMessageId = null;
		rebuildList();
		updatePagination();
		// With the selection cleared there is nothing to open fullscreen.
		fullscreenButton.active = false;
		contentWidget.setContent(I18N.of("screen.draftout.messages.select").withStyle(ChatFormatting.GRAY));
	}

	/**
	 * Marks the list entry of the given message as read once the server has confirmed it.
	 */
	public void onReadConfirmed(long messageId) {
		// Only entries on the current page are searched; a confirmation for another page changes
		// nothing.
		for (MessageListEntry entry : messageList.children()) {
			if (entry.getMessage().id() == messageId) {
				entry.markRead();
				break;
			}
		}
	}

	@Override
	protected void init() {
		int entryStride = MessageListEntry.computeHeight();
		int availableHeight = height - MARGIN * 10;
		// List height is five entries plus half a margin, capped at height minus 80. Example:
		// stride 30 and height 240 give min(154, 160) = 154.
		widgetHeight = Math.min(entryStride * 5 + MARGIN / 2, availableHeight);
		// The list is centred but starts no higher than 44, leaving room for the title and page
		// buttons. Example: (240 - 154) / 2 = 43, so 44 is used.
		widgetY = Math.max(MARGIN * 5 + MARGIN / 2, (height - widgetHeight) / 2);
		messageList = new MessageList(minecraft, LIST_WIDTH, widgetHeight, widgetY, entryStride);
		addRenderableWidget(messageList);
		int contentX = LIST_WIDTH + MARGIN / 2;
		int contentWidth = width - contentX - MARGIN;
		// Content is at least as tall as the list and is centred vertically.
		int contentHeight = Math.max(widgetHeight, height - MARGIN * 10);
		int contentY = (height - contentHeight) / 2;
		contentWidget = new MessageContentWidget(contentX, contentY, contentWidth, contentHeight, this::handleComponentClick);
		addRenderableWidget(contentWidget);
		contentWidget.setContent(I18N.of("screen.draftout.messages.select").withStyle(ChatFormatting.GRAY));
		// Page buttons sit one button height plus a margin above the list.
		int buttonY = widgetY - 20 - MARGIN;
		previousButton = Button.builder(Component.literal("<"), btn -> requestPage(currentPage.page() - 1))
			.bounds(MARGIN / 2, buttonY, 20, 20).build();
		nextButton = Button.builder(Component.literal(">"), btn -> requestPage(currentPage.page() + 1))
			.bounds(LIST_WIDTH - 20 - MARGIN / 2, buttonY, 20, 20).build();
		addRenderableWidget(previousButton);
		addRenderableWidget(nextButton);
		fullscreenButton = Button
			.builder(Component.literal("\u26f6"), btn -> openFullscreen())
			.tooltip(Tooltip.create(I18N.of("tooltip.draftout.messages.fullscreen")))
			.bounds(width - 20 - MARGIN, contentY - 20 - MARGIN / 2, 20, 20)
			.build();
		fullscreenButton.active = false;
		addRenderableWidget(fullscreenButton);
		addRenderableWidget(Button.builder(I18N.of("button.draftout.back"), btn -> onClose())
				.bounds(MARGIN, height - MARGIN - 20, MARGIN * 10, 20).build());
		// restoreSelection() must run after rebuildList(), since it searches the new entries.
		rebuildList();
		updatePagination();
		restoreSelection();
	}

	private void select(MessageListEntry entry) {
		selectedEntry = entry;
		selectedMessageId = entry.getMessage().id();
		messageList.setSelected(entry);
		InboxMessage message = entry.getMessage();
		fullscreenButton.active = true;
		contentWidget.setContent(Component.empty()
			.append(Component.literal(message.title()).withStyle(ChatFormatting.BOLD, ChatFormatting.WHITE))
			.append(Component.literal("\n\n"))
			.append(message.renderedContent()));
		// The read notice is sent only for unread messages; the entry is marked read later, in
		// onReadConfirmed().
		if (message.unread()) {
			ServerConnection.getInstance().sendMessageRead(message.id());
		}
	}

	private void requestPage(int page) {
		// Both page buttons stay disabled until the requested page arrives and updatePagination()
		// runs again.
		previousButton.active = false;
		nextButton.active = false;
		ServerConnection.getInstance().sendMessagesRequest(page);
	}

	private void openFullscreen() {
		if (selectedEntry != null) {
			minecraft.setScreen(new FullscreenMessageScreen(selectedEntry.getMessage(), this));
		}
	}

	private void rebuildList() {
		// Before init() there is no list yet; init() builds it from currentPage.
		if (messageList == null) {
			return;
		}
		messageList.clearEntries();
		for (InboxMessage message : currentPage.messages()) {
			messageList.addEntry(new MessageListEntry(message, this::select));
		}
		// A new page always starts scrolled to the top.
		messageList.setScrollAmount(0.0D);
	}

	private void restoreSelection() {
		if (selectedMessageId == null) {
			return;
		}
		for (MessageListEntry entry : messageList.children()) {
			if (entry.getMessage().id() == selectedMessageId) {
				select(entry);
				return;
			}
		}
		// If the selected message is not on this page, the selection is dropped.
		selectedEntry = null;
		selectedMessageId = null;
	}

	private void updatePagination() {
		if (previousButton == null || nextButton == null) {
			return;
		}
		// Pages count from 1; on page 1 of 1 both buttons are disabled.
		previousButton.active = currentPage.page() > 1;
		nextButton.active = currentPage.page() < currentPage.totalPages();
	}

	@Override
	public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
		super.extractRenderState(graphics, mouseX, mouseY, a);
		Font font = Minecraft.getInstance().font;
		int center = LIST_WIDTH / 2;
		// The title and page label stack above the page buttons, centred over the list.
		graphics.centeredText(font, I18N.of("screen.draftout.messages.title").withStyle(ChatFormatting.WHITE), center, widgetY - 20 - font.lineHeight - MARGIN, 0xFFFFFFFF);
		graphics.centeredText(font, I18N.of("screen.draftout.matches.page", currentPage.page(), currentPage.totalPages()).withStyle(ChatFormatting.GRAY), center, widgetY - 10 - font.lineHeight / 2 - MARGIN / 2, 0xFFFFFFFF);
	}
}
