/*
 * Shows one page of inbox messages as a selectable list on the left and the chosen message's text
 * on the right, with page arrows and a fullscreen view. init builds the widgets and fills the list
 * from currentPage, and clicking an entry calls select. select shows the content and, for an
 * unread message, tells the server it was read. The arrows send a page request and stay disabled
 * until onPageReceived swaps in the new page and clears the selection, while onReadConfirmed flags
 * the matching entry once the server answers.
 */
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
import net.minecraft.network.chat.MutableComponent;

import org.jspecify.annotations.NonNull;

public class MessagesScreen extends DraftoutOverlayScreen {

    private static final int BUTTON_HEIGHT = 20;
    private static final int LIST_WIDTH    = 160;

    private InboxMessage.MessagePage currentPage;

    private Button previousButton;
    private Button nextButton;
    private Button fullscreenButton;

    private MessageList messageList;
    private MessageContentWidget contentWidget;

    private MessageListEntry selectedEntry;
    /**
     * Kept apart from selectedEntry because init recreates every entry, so restoreSelection
     * matches by id rather than by object.
     */
    private Long selectedMessageId;

    private int widgetY;
    private int widgetHeight;

    public MessagesScreen(InboxMessage.MessagePage initialPage, Screen previousScreen) {
        super(Component.empty(), previousScreen);
        this.currentPage = initialPage;
    }

    /**
     * Expects init to have run, since fullscreenButton and contentWidget are used here without
     * null checks.
     */
    public void onPageReceived(InboxMessage.MessagePage page) {
        this.currentPage = page;
        SessionData.unreadMessageCount(page.unreadCount());

        selectedEntry = null;
        selectedMessageId = null;

        rebuildList();
        updatePagination();

        fullscreenButton.active = false;
        contentWidget.setContent(I18N.of("screen.draftout.messages.select").withStyle(ChatFormatting.GRAY));
    }

    public void onReadConfirmed(long messageId) {
        for (MessageListEntry entry : messageList.children()) {
            // Only the first entry with this id is marked; an id not on the current page is
            // ignored.
            if (entry.getMessage().id() == messageId) {
                entry.markRead();
                break;
            }
        }
    }

    @Override
    protected void init() {
        int entryHeight   = MessageListEntry.computeHeight();
        // Aims for five rows plus 4 px but never exceeds the height minus 40 px top and bottom
        // margins. With an entry height of 20 and a screen height of 240, the target is 104 and
        // 160 is available, so the list is 104 high at y = 68. With a screen height of 150, it
        // shrinks to 70, and y is clamped to 44 so the arrows and title still fit above.
        int desiredHeight = entryHeight * 5 + 4;
        int availableHeight = height - 40 - 40;
        widgetHeight = Math.min(desiredHeight, availableHeight);
        widgetY   = Math.max(44, (height - widgetHeight) / 2);

        messageList = new MessageList(minecraft, LIST_WIDTH, widgetHeight, widgetY, entryHeight);
        addRenderableWidget(messageList);

        int contentX = LIST_WIDTH + 4;
        contentWidget = new MessageContentWidget(
                contentX, widgetY,
                width - contentX - 8, widgetHeight,
                this::handleComponentClick
        );
        addRenderableWidget(contentWidget);
        contentWidget.setContent(I18N.of("screen.draftout.messages.select").withStyle(ChatFormatting.GRAY));

        // The arrow row sits 4 px above the list, so at the minimum widgetY of 44 it starts at y =
        // 20.
        int navY = widgetY - BUTTON_HEIGHT - 4;

        previousButton = Button.builder(Component.literal("<"), b -> requestPage(currentPage.page() - 1))
                .bounds(4, navY, BUTTON_HEIGHT, BUTTON_HEIGHT).build();
        nextButton = Button.builder(Component.literal(">"), b -> requestPage(currentPage.page() + 1))
                .bounds(4 + LIST_WIDTH - BUTTON_HEIGHT, navY, BUTTON_HEIGHT, BUTTON_HEIGHT).build();

        addRenderableWidget(previousButton);
        addRenderableWidget(nextButton);

        fullscreenButton = Button.builder(Component.literal("⛶"), b -> openFullscreen())
                .tooltip(Tooltip.create(I18N.of("tooltip.draftout.messages.fullscreen")))
                .bounds(width - BUTTON_HEIGHT - 8, navY, BUTTON_HEIGHT, BUTTON_HEIGHT).build();
        fullscreenButton.active = false;
        addRenderableWidget(fullscreenButton);

        addRenderableWidget(Button.builder(I18N.of("button.draftout.back"), b -> onClose())
                .bounds(8, height - BUTTON_HEIGHT - 4, 80, BUTTON_HEIGHT).build());

        rebuildList();
        updatePagination();
        // Must follow rebuildList, because it searches the freshly created entries.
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

        // The entry is not marked read here; that waits for onReadConfirmed.
        if (message.unread()) {
            ServerConnection.getInstance().sendMessageRead(message.id());
        }
    }

    private void requestPage(int page) {
        // Both arrows stay off until onPageReceived runs updatePagination, so repeated clicks
        // cannot queue extra requests.
        previousButton.active = false;
        nextButton.active     = false;
        ServerConnection.getInstance().sendMessagesRequest(page);
    }

    private void openFullscreen() {
        if (selectedEntry == null) return;
        // Passes this screen along as the one to return to.
        minecraft.setScreen(new FullscreenMessageScreen(selectedEntry.getMessage(), this));
    }

    private void rebuildList() {
        // Guards calls made before init has created the list; init rebuilds it anyway.
        if (messageList == null) return;
        messageList.clearEntries();
        for (InboxMessage message : currentPage.messages()) {
            messageList.addEntry(new MessageListEntry(message, this::select));
        }
        // A new page always starts scrolled to the top.
        messageList.setScrollAmount(0);
    }

    private void restoreSelection() {
        if (selectedMessageId == null) return;
        for (MessageListEntry entry : messageList.children()) {
            if (entry.getMessage().id() == selectedMessageId) {
                select(entry);
                return;
            }
        }
        // If the remembered message is no longer on this page, the selection is dropped so the
        // fullscreen button stays disabled.
        selectedEntry = null;
        selectedMessageId = null;
    }

    private void updatePagination() {
        if (previousButton == null || nextButton == null) return;
        // Pages count from 1. On page 1 of 3, only the next arrow is active. With 0 total pages,
        // both arrows are off.
        previousButton.active = currentPage.page() > 1;
        nextButton.active     = currentPage.page() < currentPage.totalPages();
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractRenderState(graphics, mouseX, mouseY, a);
        Font font = Minecraft.getInstance().font;
        int cx = LIST_WIDTH / 2;

        // Title
        MutableComponent title = I18N.of("screen.draftout.messages.title").withStyle(ChatFormatting.WHITE);
        // The title's bottom edge lands at widgetY - 28, which is 4 px above the arrow row.
        graphics.centeredText(font, title, cx, widgetY - 20 - font.lineHeight - 8, 0xFFFFFFFF);

        // Page number
        MutableComponent page = I18N.of("screen.draftout.matches.page", currentPage.page(), currentPage.totalPages())
                .withStyle(ChatFormatting.GRAY);
        // Centers the text vertically on the arrow row. The buttons span widgetY - 24 to widgetY -
        // 4, so their middle is widgetY - 14, where this text is centered.
        graphics.centeredText(font, page, cx, widgetY - 10 - font.lineHeight / 2 - 4, 0xFFFFFFFF);
    }
}
