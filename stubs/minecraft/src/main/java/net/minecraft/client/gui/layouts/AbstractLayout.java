// Stand-in for Minecraft's AbstractLayout: only what draftout uses.
package net.minecraft.client.gui.layouts;

/** A layout's position and size; moving it moves its children. */
public abstract class AbstractLayout implements Layout {
    private int x;
    private int y;
    protected int width;
    protected int height;

    protected AbstractLayout(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void setX(int x) {
        int dx = x - this.x;
        this.visitChildren(child -> child.setX(child.getX() + dx));
        this.x = x;
    }

    @Override
    public void setY(int y) {
        int dy = y - this.y;
        this.visitChildren(child -> child.setY(child.getY() + dy));
        this.y = y;
    }

    @Override
    public int getX() {
        return this.x;
    }

    @Override
    public int getY() {
        return this.y;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    /** Arranges a child first when it is a layout itself, so that its size is known. */
    static void arrangeChild(LayoutElement child) {
        if (child instanceof Layout layout) layout.arrangeElements();
    }
}
