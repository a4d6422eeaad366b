/*
 * A scrolling list of inbox message rows with a fixed 140-pixel row width. It draws its own
 * selection frame and shows a pointing-hand cursor while the mouse is over a row. Narration output
 * is left empty.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.mojang.blaze3d.platform.cursor.CursorTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.narration.NarrationElementOutput;

import org.jspecify.annotations.NonNull;

public class MessageList extends AbstractSelectionList<MessageListEntry> {
    public MessageList(Minecraft minecraft, int width, int height, int y, int entryHeight) {
        super(minecraft, width, height, y, entryHeight);
    }

    @Override
    public int getRowWidth() {
        return 140;
    }

    @Override
    protected void updateWidgetNarration(@NonNull NarrationElementOutput narrationElementOutput) {

    }

    @Override
    protected void extractSelection(GuiGraphicsExtractor guiGraphicsExtractor, MessageListEntry messageListEntry, int outlineColor) {
        // The outer fill reaches 8 pixels past each side of the entry. That is the same band
        // MessageListEntry paints and accepts clicks in.
        guiGraphicsExtractor.fill(messageListEntry.getX() - 7 - 1, messageListEntry.getY(), messageListEntry.getX() + messageListEntry.getWidth() + 7 + 1, messageListEntry.getY() + messageListEntry.getHeight(), outlineColor);
        // The black fill is inset by 1 pixel on every side, so only a 1-pixel outline in
        // outlineColor stays visible. It must come after the outer fill, or it would be painted
        // over.
        guiGraphicsExtractor.fill(messageListEntry.getX() - 7, messageListEntry.getY() + 1, messageListEntry.getX() + messageListEntry.getWidth() + 7, messageListEntry.getY() + messageListEntry.getHeight() - 1, 0xFF000000);
    }

    @Override
    public void extractWidgetRenderState(@NonNull GuiGraphicsExtractor guiGraphicsExtractor, int mouseX, int mouseY, float alpha) {
        super.extractWidgetRenderState(guiGraphicsExtractor, mouseX, mouseY, alpha);
        // Runs after super on every frame, so the cursor request is made whenever the pointer sits
        // over any entry.
        if (getEntryAtPosition(mouseX, mouseY) != null) guiGraphicsExtractor.requestCursor(CursorTypes.POINTING_HAND);
    }
}
