/*
 * A scrolling list of replay entries whose rows span the widget width, narrowed only to leave room
 * for a scrollbar at the right edge. When it has no entries it draws a centered gray placeholder
 * message. It shows a pointing-hand cursor over rows and keeps each entry's own selected flag in
 * step with the list's selection.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.I18N;
import com.mojang.blaze3d.platform.cursor.CursorTypes;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.MutableComponent;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public class ReplayList extends AbstractSelectionList<ReplayListEntry> {
    public ReplayList(Minecraft minecraft, int width, int height, int y, int entryHeight) {
        super(minecraft, width, height, y, entryHeight);
    }

    @Override
    public int getRowWidth() {
        // When the content fits, rows take the full width. Otherwise they give up the scrollbar
        // width plus a 2-pixel gap.
        return scrollable() ? width - scrollbarWidth() - 2 : width;
    }

    @Override
    public int getRowLeft() {
        // Rows start flush with the widget's left edge.
        return getX();
    }

    @Override
    protected int scrollBarX() {
        // Places the scrollbar flush with the right edge, in the strip getRowWidth leaves free.
        return getRight() - scrollbarWidth();
    }

    @Override
    protected void updateWidgetNarration(@NonNull NarrationElementOutput narrationElementOutput) {

    }

    @Override
    protected void extractListItems(@NonNull GuiGraphicsExtractor guiGraphicsExtractor, int mouseX, int mouseY, float alpha) {
        super.extractListItems(guiGraphicsExtractor, mouseX, mouseY, alpha);

        // The placeholder is drawn after super, centered on both axes of the widget.
        if (children().isEmpty()) {
            Font font = Minecraft.getInstance().font;

            MutableComponent component = I18N.of("screen.draftout.replays.empty").withStyle(ChatFormatting.GRAY);
            guiGraphicsExtractor.centeredText(font, component, getX() + width / 2, getY() + (getHeight() - Minecraft.getInstance().font.lineHeight) / 2, -1);
        }
    }

    @Override
    public void extractWidgetRenderState(@NonNull GuiGraphicsExtractor guiGraphicsExtractor, int mouseX, int mouseY, float alpha) {
        super.extractWidgetRenderState(guiGraphicsExtractor, mouseX, mouseY, alpha);
        if (getEntryAtPosition(mouseX, mouseY) != null) guiGraphicsExtractor.requestCursor(CursorTypes.POINTING_HAND);
    }

    public void addReplay(ReplayListEntry entry) {
        addEntry(entry);
    }

    @Override
    public void setSelected(@Nullable ReplayListEntry replayListEntry) {
        super.setSelected(replayListEntry);
        // Each entry's setSelected receives true only for the instance identical to the new
        // selection. Passing null sets every entry to false.
        children().forEach(entry -> entry.setSelected(entry == replayListEntry));
    }

    public void clearReplays() {
        clearEntries();
    }
}
