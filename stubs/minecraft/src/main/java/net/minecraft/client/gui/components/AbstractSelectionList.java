// Stand-in for Minecraft's AbstractSelectionList: only what draftout uses.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** A scrolling column of entries, one of them selected. */
public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractContainerWidget {
    private static final int ROW_WIDTH = 220;

    private final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private @Nullable E selected;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty(), AbstractScrollArea.defaultSettings(itemHeight / 2));
        this.itemHeight = itemHeight;
    }

    @Override
    public List<E> children() {
        return this.children;
    }

    public int addEntry(E entry) {
        this.children.add(entry);
        this.repositionEntries();
        return this.children.size() - 1;
    }

    public void clearEntries() {
        this.children.clear();
        this.selected = null;
        this.setScrollAmount(0.0);
    }

    public @Nullable E getSelected() {
        return this.selected;
    }

    public void setSelected(@Nullable E selected) {
        this.selected = selected;
    }

    public int getRowWidth() {
        return ROW_WIDTH;
    }

    public int getRowLeft() {
        return this.getX() + this.getWidth() / 2 - this.getRowWidth() / 2;
    }

    @Override
    protected int contentHeight() {
        return this.children.size() * this.itemHeight;
    }

    @Override
    public void setScrollAmount(double scrollAmount) {
        super.setScrollAmount(scrollAmount);
        this.repositionEntries();
    }

    @Override
    public void setX(int x) {
        super.setX(x);
        this.repositionEntries();
    }

    @Override
    public void setY(int y) {
        super.setY(y);
        this.repositionEntries();
    }

    /** Each entry a row below the one before, moved up by the scroll amount. */
    private void repositionEntries() {
        for (int i = 0; i < this.children.size(); i++) {
            E entry = this.children.get(i);
            entry.setX(this.getRowLeft());
            entry.setY(this.getY() + i * this.itemHeight - (int) this.scrollAmount());
            entry.setWidth(this.getRowWidth());
            entry.setHeight(this.itemHeight);
        }
    }

    protected @Nullable E getEntryAtPosition(double mouseX, double mouseY) {
        if (!this.isMouseOver(mouseX, mouseY)) return null;
        for (E entry : this.children) {
            if (mouseX >= entry.getX() && mouseX < entry.getX() + entry.getWidth()
                    && mouseY >= entry.getY() && mouseY < entry.getY() + entry.getHeight()) {
                return entry;
            }
        }
        return null;
    }

    /** A click goes to the entry under the mouse, which then has the focus. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        E entry = this.getEntryAtPosition(event.x(), event.y());
        if (entry == null || !entry.mouseClicked(event, doubleClick)) return false;
        if (this.children.contains(entry)) this.setFocused(entry);
        return true;
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.extractListItems(graphics, mouseX, mouseY, partialTick);
        this.extractScrollbar(graphics, mouseX, mouseY);
    }

    protected void extractListItems(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        E hovered = this.getEntryAtPosition(mouseX, mouseY);
        // Every entry is drawn here, even rows scrolled outside the list; Minecraft draws only the
        // rows that fall within the list's top and bottom.
        for (E entry : List.copyOf(this.children)) {
            if (entry == this.selected) this.extractSelection(graphics, entry, -1);
            entry.extractContent(graphics, mouseX, mouseY, entry == hovered, partialTick);
        }
    }

    /**
     * Draws nothing in this stub; in Minecraft the selected entry gets a highlight drawn behind
     * it.
     */
    protected void extractSelection(GuiGraphicsExtractor graphics, E entry, int outlineColor) {
    }

    /** A row of the list: the list sets its position and size. */
    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        private static final int CONTENT_PADDING = 2;

        private int x;
        private int y;
        private int width;
        private int height;
        private boolean focused;

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered,
                                            float partialTick);

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.height;
        }

        @Override
        public void setFocused(boolean focused) {
            // In this stub each entry keeps its own focus flag; in Minecraft an entry counts as
            // focused when it is the list's focused child.
            this.focused = focused;
        }

        @Override
        public boolean isFocused() {
            return this.focused;
        }

        public int getX() {
            return this.x;
        }

        public int getY() {
            return this.y;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getContentX() {
            return this.x + CONTENT_PADDING;
        }

        public int getContentY() {
            return this.y + CONTENT_PADDING;
        }

        public int getContentXMiddle() {
            return this.x + this.width / 2;
        }

        public int getContentYMiddle() {
            return this.y + this.height / 2;
        }
    }
}
