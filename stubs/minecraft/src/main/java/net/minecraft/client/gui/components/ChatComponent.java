// Stand-in for Minecraft's ChatComponent: only what draftout uses.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** The chat's messages, the lines the player sent, and its scroll position. */
public class ChatComponent {
    /**
     * Fixed in this stub; Minecraft works lines per page out from the chat height setting.
     */
    private static final int LINES_PER_PAGE = 10;

    private final List<Component> messages = new ArrayList<>();
    private final List<String> recentChat = new ArrayList<>();
    private int scrollPosition;

    public void addServerSystemMessage(Component message) {
        this.messages.add(message);
    }

    /** The messages shown, oldest first. */
    public List<Component> getMessages() {
        return this.messages;
    }

    public List<String> getRecentChat() {
        return this.recentChat;
    }

    public void addRecentChat(String message) {
        this.recentChat.add(message);
    }

    public int getLinesPerPage() {
        return LINES_PER_PAGE;
    }

    /** Scrolls back through older messages; never before the first nor past the newest. */
    public void scrollChat(int lines) {
        this.scrollPosition = Math.clamp(this.scrollPosition + lines, 0, Math.max(0, this.messages.size() - LINES_PER_PAGE));
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, int ticks, int mouseX, int mouseY,
                                   DisplayMode displayMode, boolean changeCursor) {
    }

    public enum DisplayMode {
        FOREGROUND,
        BACKGROUND
    }
}
