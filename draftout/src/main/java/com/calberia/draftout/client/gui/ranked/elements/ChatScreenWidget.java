/*
 * A one-row chat bar: a text box, with a toggle button to its right that switches the vanilla chat
 * panel between BACKGROUND and FOREGROUND mode. Each render draws both children, a typing notice
 * above the box when other users are typing, and then the chat panel in the current mode. Every
 * text change feeds a typing-started throttler and a typing-stopped debouncer that send indicators
 * over ServerConnection. Enter sends the trimmed text to the game connection if one exists, or
 * else echoes it locally and sends it over ServerConnection. Up and Down browse recent chat,
 * keeping the unsent draft.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.Debouncer;
import com.calberia.draftout.I18N;
import com.calberia.draftout.Throttler;
import com.calberia.draftout.client.gui.ranked.GuiUtils;
import com.calberia.draftout.match.data.SessionData;
import com.calberia.draftout.websocket.ServerConnection;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import lombok.Getter;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractContainerWidget;
import net.minecraft.client.gui.components.AbstractScrollArea;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jspecify.annotations.NonNull;

public class ChatScreenWidget extends AbstractContainerWidget {
    private static final Component CLOSED = Component.literal("●");
    private static final Component OPENED = Component.literal("☰");
    private static final int BUTTON_SIZE = 20;
    private static final int GAP = 2;
    private static final int DOT_UPDATE_MS = 300;
    /**
     * These are static, so every instance of this widget shares one throttle and debounce state.
     */
    private static final Throttler startedTypingThrottler = new Throttler(500);
    private static final Debouncer stoppedTypingDebouncer = new Debouncer(1500);

    @Getter
    private final EditBox editBox;
    private final Button toggleChatHistory;

    private ChatComponent.DisplayMode chatDisplayMode = ChatComponent.DisplayMode.BACKGROUND;
    /**
     * Holds the draft typed before history browsing began, so it can be restored when the user
     * steps back past the newest entry.
     */
    private String historyBuffer = "";
    /**
     * Index into the recent chat list. A value equal to the list size means no entry is selected
     * and the box holds the user's own draft.
     */
    private int historyPos;

    private final List<? extends GuiEventListener> children;

    public ChatScreenWidget(int totalWidth) {
        super(0, 0, totalWidth, BUTTON_SIZE, Component.empty(), AbstractScrollArea.defaultSettings(0));
        this.editBox = new EditBox(Minecraft.getInstance().font, totalWidth - BUTTON_SIZE - GAP, BUTTON_SIZE, Component.empty());
        this.editBox.setMaxLength(256);
        this.editBox.setVisible(true);
        // Each edit calls both helpers: the throttler sends the "started typing" signal and the
        // debouncer sends the "stopped typing" signal.
        this.editBox.setResponder(text -> {
            startedTypingThrottler.call(() -> ServerConnection.getInstance().sendTypingIndicator(true));
            stoppedTypingDebouncer.call(() -> ServerConnection.getInstance().sendTypingIndicator(false));
        });

        this.toggleChatHistory = Button.builder(CLOSED, button -> {
            // FOREGROUND means history is currently shown. A click then switches back to
            // BACKGROUND and shows the CLOSED icon with the show-history tooltip, and the reverse
            // happens when history is hidden.
            boolean open = this.chatDisplayMode == ChatComponent.DisplayMode.FOREGROUND;
            button.setMessage(open ? CLOSED : OPENED);
            button.setTooltip(Tooltip.create(open ? I18N.of("tooltip.draftout.chat.show_history") : I18N.of("tooltip.draftout.chat.hide_history")));
            this.chatDisplayMode = open ? ChatComponent.DisplayMode.BACKGROUND : ChatComponent.DisplayMode.FOREGROUND;
        }).size(BUTTON_SIZE, BUTTON_SIZE).tooltip(Tooltip.create(I18N.of("tooltip.draftout.chat.show_history"))).build();

        this.children = List.of(this.toggleChatHistory, this.editBox);

        // Starting at the list size puts the box past the newest entry, so the first Up press
        // selects the latest message.
        this.historyPos = Minecraft.getInstance().gui.getChat().getRecentChat().size();
    }

    @Override
    public @NonNull List<? extends GuiEventListener> children() {
        return this.children;
    }

    @Override
    protected void extractWidgetRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.toggleChatHistory.extractRenderState(graphics, mouseX, mouseY, partialTick);
        this.editBox.extractRenderState(graphics, mouseX, mouseY, partialTick);

        if (!SessionData.typingUsernames().isEmpty()) {
            // More than two typers collapse into the multiple-people text, and more than one uses
            // the plural key. For example, ["a", "b"] renders as "a, b" with typing_multiple.
            Component who = SessionData.typingUsernames().size() > 2 ? I18N.of("message.draftout.chat.multiple_people") : Component.literal(String.join(", ", SessionData.typingUsernames()));
            Component message = SessionData.typingUsernames().size() > 1 ?
                    I18N.of("message.draftout.chat.typing_multiple", who) :
                    I18N.of("message.draftout.chat.typing", who);

            // Cycles through 0, 1, 2, changing every 300 ms, so the notice ends with one to three
            // dots.
            int dots = (int) ((System.currentTimeMillis() / DOT_UPDATE_MS) % 3);

            // A translucent 10-pixel strip directly above the text box forms the backdrop for the
            // typing notice.
            graphics.fill(
                    this.editBox.getX(), this.editBox.getY() - 10,
                    this.editBox.getRight(), this.editBox.getY(),
                    0x80000000
            );

            GuiUtils.scaledText(graphics, Component.literal("\uD83D\uDDE8 ").append(message).append(".".repeat(dots + 1)).withStyle(ChatFormatting.GRAY), this.editBox.getX() + 2, this.editBox.getY() - 2 - 6, 0.75f, 0xFFFFFFFF);
        }

        Minecraft.getInstance().gui.getChat().extractRenderState(graphics, Minecraft.getInstance().font, Minecraft.getInstance().gui.getGuiTicks(), mouseX, mouseY, this.chatDisplayMode, false);
    }

    @Override
    protected void updateWidgetNarration(@NonNull NarrationElementOutput output) {}

    @Override
    public void setX(int x) {
        super.setX(x);
        reposition();
    }

    @Override
    public void setY(int y) {
        super.setY(y);
        reposition();
    }

    /**
     * The text box sits at the widget's origin and the button sits GAP pixels to its right.
     * Together with the constructor's widths, this fills totalWidth.
     */
    public void reposition() {
        this.editBox.setPosition(this.getX(), this.getY());
        this.toggleChatHistory.setPosition(
                this.editBox.getRight() + GAP,
                this.getY()
        );
    }

    public void tick() {
        Minecraft.getInstance().gui.tick();
    }

    @Override
    public boolean keyPressed(@NonNull KeyEvent event) {
        // While the box is unfocused, only the chat keybinding is handled: it focuses the box and
        // consumes the key.
        if (!this.editBox.isFocused()) {
            if (Minecraft.getInstance().options.keyChat.matches(event)) {
                this.editBox.setFocused(true);
                return true;
            }

            return false;
        }

        // Enter is checked before the box sees the key, so it sends the message instead of
        // reaching the text field.
        if (event.key() == InputConstants.KEY_RETURN || event.key() == InputConstants.KEY_NUMPADENTER) {
            this.sendChatMessage();
            return true;
        }

        if (this.editBox.keyPressed(event)) {
            return true;
        }

        // The box may have changed its focus while handling the key, so focus is checked again
        // before the navigation keys apply.
        if (!this.editBox.isFocused()) {
            return false;
        }

        ChatComponent chat = Minecraft.getInstance().gui.getChat();
        switch (event.key()) {
            // Scrolls one page minus a line, so one line stays visible across pages.
            case InputConstants.KEY_PAGEUP -> chat.scrollChat(chat.getLinesPerPage() - 1);
            case InputConstants.KEY_PAGEDOWN -> chat.scrollChat(-chat.getLinesPerPage() + 1);
            // Up moves toward older entries (lower index) and Down toward newer ones.
            case InputConstants.KEY_UP -> this.moveInHistory(-1);
            case InputConstants.KEY_DOWN -> this.moveInHistory(1);
            default -> { return false; }
        }

        return true;
    }

    @Override
    public boolean screenMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling only acts while history is shown. Each event moves at most one line, so a
        // scrollY of 3.0 becomes 1.
        if (this.chatDisplayMode != ChatComponent.DisplayMode.FOREGROUND) return false;

        Minecraft.getInstance().gui.getChat().scrollChat((int)Mth.clamp(scrollY, -1.0, 1.0));
        return true;
    }

    @Override
    protected int contentHeight() {
        return BUTTON_SIZE;
    }

    /**
     * For example, with 3 recent entries, historyPos 3 and the draft "hi": Up saves "hi" to the
     * buffer and shows entry 2. Down then returns to 3 and restores "hi". At either end, clamping
     * leaves the position unchanged and nothing happens.
     */
    private void moveInHistory(int dir) {
        ChatComponent chat = Minecraft.getInstance().gui.getChat();
        int newPos = this.historyPos + dir;
        int max = chat.getRecentChat().size();
        newPos = Mth.clamp(newPos, 0, max);

        if (newPos == this.historyPos) return;

        if (newPos == max) {
            this.historyPos = max;
            this.editBox.setValue(this.historyBuffer);
        } else {
            if (this.historyPos == max) this.historyBuffer = this.editBox.getValue();

            this.editBox.setValue(chat.getRecentChat().get(newPos));
            this.historyPos = newPos;
        }
    }

    private void sendChatMessage() {
        String message = this.editBox.getValue().trim();
        // Empty text and text starting with "/" are ignored, and the box keeps its contents.
        if (message.isEmpty()) return;
        if (message.startsWith("/")) return;

        this.editBox.setValue("");
        // Clears any pending typing signals and sends an explicit "stopped typing" right away,
        // since the message is done.
        stoppedTypingDebouncer.cancel();
        startedTypingThrottler.reset();
        ServerConnection.getInstance().sendTypingIndicator(false);

        // Without a game server connection, the message is shown locally with the user's name and
        // sent over ServerConnection unless muted (muted users get a notice instead). It is added
        // to recent chat in both cases.
        if (Minecraft.getInstance().getConnection() == null) {
            if (SessionData.muted()) {
                Minecraft.getInstance().gui.getChat().addServerSystemMessage(I18N.of("message.draftout.chat.muted").withStyle(ChatFormatting.ITALIC, ChatFormatting.RED));
            } else {
                Minecraft.getInstance().gui.getChat().addServerSystemMessage(Component.empty()
                        .append("<" + Minecraft.getInstance().getUser().getName() + "> ")
                        .append(Component.literal(message))
                );
                ServerConnection.getInstance().sendChatMessage(message);
            }
            Minecraft.getInstance().gui.getChat().addRecentChat(message);
        } else {
            Minecraft.getInstance().getConnection().sendChat(message);
        }

        // Resets browsing to past the newest entry, so the next Up starts from the latest message.
        this.historyPos = Minecraft.getInstance().gui.getChat().getRecentChat().size();
    }
}
