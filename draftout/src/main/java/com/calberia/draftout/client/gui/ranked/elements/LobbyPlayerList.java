/*
 * A selection list whose rows start at its left edge and span its full width, narrowing only when
 * a scrollbar shows. The scrollbar sits flush against the right edge, and it adds no narration.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.narration.NarrationElementOutput;

import org.jspecify.annotations.NonNull;

/** The lobby's players, one row each, empty rows up to the lobby's size. */
public class LobbyPlayerList extends AbstractSelectionList<LobbyPlayerListEntry> {
    public LobbyPlayerList(Minecraft minecraft, int width, int height, int y, int entryHeight) {
        super(minecraft, width, height, y, entryHeight);
    }

    @Override
    public int getRowWidth() {
        // The extra 2 pixels leave a gap between the rows and the scrollbar.
        return scrollable() ? width - scrollbarWidth() - 2 : width;
    }

    @Override
    public int getRowLeft() {
        return getX();
    }

    @Override
    protected int scrollBarX() {
        return getRight() - scrollbarWidth();
    }

    @Override
    protected void updateWidgetNarration(@NonNull NarrationElementOutput narrationElementOutput) {
    }
}
