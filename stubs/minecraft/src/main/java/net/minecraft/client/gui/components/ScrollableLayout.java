// Stand-in for Minecraft's ScrollableLayout: only what draftout uses.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.layouts.Layout;
import net.minecraft.client.gui.layouts.LayoutElement;

/** A layout shown in at most a given height. */
public class ScrollableLayout implements Layout {
    private final Layout content;
    private int maxHeight = Integer.MAX_VALUE;

    /**
     * Minecraft instance and scrollbar spacing go unused and nothing scrolls in this stub; the
     * game wraps the content in a scrolling container.
     */
    public ScrollableLayout(Minecraft minecraft, Layout content, int scrollbarSpacing) {
        this.content = content;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public void arrangeElements() {
        this.content.arrangeElements();
    }

    @Override
    public void visitChildren(Consumer<LayoutElement> visitor) {
        visitor.accept(this.content);
    }

    @Override
    public void setX(int x) {
        this.content.setX(x);
    }

    @Override
    public void setY(int y) {
        this.content.setY(y);
    }

    @Override
    public int getX() {
        return this.content.getX();
    }

    @Override
    public int getY() {
        return this.content.getY();
    }

    @Override
    public int getWidth() {
        return this.content.getWidth();
    }

    @Override
    public int getHeight() {
        return Math.min(this.content.getHeight(), this.maxHeight);
    }
}
