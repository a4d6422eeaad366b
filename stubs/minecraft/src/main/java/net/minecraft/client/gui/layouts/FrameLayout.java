// Stand-in for Minecraft's FrameLayout: only what draftout uses.
package net.minecraft.client.gui.layouts;

import net.minecraft.client.gui.navigation.ScreenRectangle;

/** Places an element in a rectangle. */
public class FrameLayout {
    public static void centerInRectangle(LayoutElement element, int x, int y, int width, int height) {
        alignInRectangle(element, x, y, width, height, 0.5F, 0.5F);
    }

    public static void centerInRectangle(LayoutElement element, ScreenRectangle rectangle) {
        centerInRectangle(element, rectangle.left(), rectangle.top(), rectangle.width(), rectangle.height());
    }

    public static void alignInRectangle(LayoutElement element, ScreenRectangle rectangle, float xAlignment, float yAlignment) {
        alignInRectangle(element, rectangle.left(), rectangle.top(), rectangle.width(), rectangle.height(), xAlignment, yAlignment);
    }

    /** Places the element in the rectangle: 0 at the left/top edge, 1 at the right/bottom, 0.5 centred. */
    public static void alignInRectangle(LayoutElement element, int x, int y, int width, int height,
                                        float xAlignment, float yAlignment) {
        element.setX(x + Math.round((width - element.getWidth()) * xAlignment));
        element.setY(y + Math.round((height - element.getHeight()) * yAlignment));
    }
}
