// Stand-in for Minecraft's LayoutSettings: only what draftout uses.
package net.minecraft.client.gui.layouts;

/** A child's padding and its alignment in its cell (0 left/top, 1 right/bottom). */
public final class LayoutSettings {
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    float xAlignment;
    float yAlignment;

    LayoutSettings() {
    }

    public LayoutSettings alignHorizontallyCenter() {
        this.xAlignment = 0.5F;
        return this;
    }

    public LayoutSettings alignHorizontallyRight() {
        this.xAlignment = 1.0F;
        return this;
    }

    public LayoutSettings paddingTop(int padding) {
        this.paddingTop = padding;
        return this;
    }

    public LayoutSettings copy() {
        LayoutSettings copy = new LayoutSettings();
        copy.paddingLeft = this.paddingLeft;
        copy.paddingTop = this.paddingTop;
        copy.paddingRight = this.paddingRight;
        copy.paddingBottom = this.paddingBottom;
        copy.xAlignment = this.xAlignment;
        copy.yAlignment = this.yAlignment;
        return copy;
    }

    int paddedWidth(LayoutElement child) {
        return this.paddingLeft + child.getWidth() + this.paddingRight;
    }

    int paddedHeight(LayoutElement child) {
        return this.paddingTop + child.getHeight() + this.paddingBottom;
    }

    /** Places the child in a cell: padded, then aligned in what room is left. */
    void place(LayoutElement child, int cellX, int cellY, int cellWidth, int cellHeight) {
        int roomX = cellWidth - this.paddedWidth(child);
        int roomY = cellHeight - this.paddedHeight(child);
        child.setX(cellX + this.paddingLeft + Math.round(roomX * this.xAlignment));
        child.setY(cellY + this.paddingTop + Math.round(roomY * this.yAlignment));
    }
}
