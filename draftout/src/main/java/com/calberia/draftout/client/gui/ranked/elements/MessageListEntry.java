/*
 * One inbox message row made of a colored band chosen by message type, an item icon, the title
 * trimmed to fit, and a second line with the time since creation plus an unread tag. Clicking with
 * mouse button 0 hands the entry to the callback given at construction. markRead replaces the held
 * message with the value InboxMessage.markRead returns, so the next draw reads the new unread
 * state.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Utility;
import com.calberia.draftout.match.data.InboxMessage;

import java.util.function.Consumer;

import lombok.Getter;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.NonNull;

public class MessageListEntry extends AbstractSelectionList.Entry<MessageListEntry> {
    private static final int ICON_SIZE = 16;
    private static final int INNER_PADDING = 4;
    private static final int LINE_SPACING = 2;

    @Getter
    private InboxMessage message;
    private final Consumer<MessageListEntry> onClick;

    public MessageListEntry(InboxMessage message, Consumer<MessageListEntry> onClick) {
        this.message = message;
        this.onClick = onClick;
    }

    public void markRead() {
        message = message.markRead();
    }

    @Override
    public void extractContent(@NonNull GuiGraphicsExtractor guiGraphicsExtractor, int mouseX, int mouseY, boolean hovered, float alpha) {
        Font font = Minecraft.getInstance().font;

        // Any type string other than the three listed gets the default color. The 0x50 alpha byte
        // keeps every band translucent.
        int accent = switch (message.type()) {
            case "system" -> 0x5034DB7A;
            case "update" -> 0x503498DB;
            case "punishment" -> 0x50E74C3C;
            default -> 0x503453DB;
        };

        // The band extends 8 pixels beyond the row on each side, which is the same region
        // isMouseOver accepts.
        guiGraphicsExtractor.fill(getX() - 7 - 1, getY(), getX() + getWidth() + 7 + 1, getY() + getHeight(), accent);

        // Drawn on top of the band, so hovering lightens the type color rather than replacing it.
        if (hovered) guiGraphicsExtractor.fill(getX() - 7 - 1, getY(), getX() + getWidth() + 7 + 1, getY() + getHeight(), 0x18FFFFFF);

        int iconX = getX();
        // Centers the 16-pixel icon vertically. With the 28-pixel height from computeHeight, the
        // icon starts 6 pixels below the row top.
        int iconY = getY() + (getHeight() - ICON_SIZE) / 2;
        guiGraphicsExtractor.item(new ItemStack(icon()), iconX, iconY);

        int textX = iconX + ICON_SIZE + 4;

        // Puts the title's bottom one pixel above the row's middle. With a 28-pixel row and a
        // lineHeight of 9, topY is the row top plus 14 - 9 - 1 = 4.
        int topY = getY() + getHeight() / 2 - font.lineHeight - 1;
        // Space from the text start to the row's right edge. plainSubstrByWidth cuts the title to
        // fit within it.
        int maxTextWidth = getX() + getWidth() - textX;

        String title = font.plainSubstrByWidth(message.title(), maxTextWidth);
        guiGraphicsExtractor.text(
                font,
                Component.literal(title).withStyle(ChatFormatting.WHITE),
                textX, topY,
                -1
        );

        Component bottom = Component.empty()
                .append(Utility.timeSince(message.createdAt()).withStyle(ChatFormatting.GRAY));

        // bottom is declared as Component, so copy() is what gives a mutable value to append the
        // separator and the unread tag onto.
        if (message.unread()) {
            bottom = bottom.copy()
                    .append(Component.literal(" - ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(I18N.of("screen.draftout.messages.unread")
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        }

        // The second line starts lineHeight + 2 pixels below the title.
        guiGraphicsExtractor.text(font, bottom, textX, topY + font.lineHeight + LINE_SPACING, -1);
    }

    private Item icon() {
        return switch (message.type()) {
            case "system" -> Items.ENDER_EYE;
            case "update" -> Items.CLOCK;
            case "punishment" -> Items.IRON_BARS;
            default -> Items.WRITABLE_BOOK;
        };
    }

    /**
     * 20 pixels of content plus 4 of padding above and below gives 28.
     */
    public static int computeHeight() {
        return 20 + INNER_PADDING * 2;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // Uses the same widened band as the fill, with inclusive bounds on all four edges.
        return mouseX >= getX() - 7 - 1 && mouseX <= getX() + getWidth() + 7 + 1 && mouseY >= getY() && mouseY <= getY() + getHeight();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent mouseButtonEvent, boolean doubleClick) {
        // Only button 0 triggers the callback. Any other button returns false, so the click is
        // reported as unhandled.
        if (mouseButtonEvent.button() == 0) {
            onClick.accept(this);
            return true;
        }
        return false;
    }
}
