// Stand-in for Minecraft's AbstractScrollArea: only what draftout uses.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A widget whose content is taller than itself, with a scroll amount. */
public abstract class AbstractScrollArea extends AbstractWidget {
    private static final int SCROLLBAR_WIDTH = 6;

    private final ScrollbarSettings scrollbarSettings;
    private double scrollAmount;

    public AbstractScrollArea(int x, int y, int width, int height, Component message, ScrollbarSettings scrollbarSettings) {
        super(x, y, width, height, message);
        this.scrollbarSettings = scrollbarSettings;
    }

    public static ScrollbarSettings defaultSettings(int scrollRate) {
        return new ScrollbarSettings(scrollRate);
    }

    protected abstract int contentHeight();

    public double scrollAmount() {
        return this.scrollAmount;
    }

    /** Kept between 0 and how far the content reaches past the area. */
    public void setScrollAmount(double scrollAmount) {
        this.scrollAmount = Math.clamp(scrollAmount, 0.0, this.maxScrollAmount());
    }

    public int maxScrollAmount() {
        return Math.max(0, this.contentHeight() - this.getHeight());
    }

    protected boolean scrollable() {
        return this.maxScrollAmount() > 0;
    }

    protected int scrollbarWidth() {
        return SCROLLBAR_WIDTH;
    }

    protected int scrollBarX() {
        return this.getRight() - this.scrollbarWidth();
    }

    /** Whether the click is on the scroll bar. */
    protected boolean updateScrolling(MouseButtonEvent event) {
        return this.scrollable() && this.isValidClickButton(event.buttonInfo())
                && event.x() >= this.scrollBarX() && event.x() < this.scrollBarX() + this.scrollbarWidth()
                && event.y() >= this.getY() && event.y() < this.getBottom();
    }

    /**
     * Draws nothing here; Minecraft's scroll area draws the bar when the content overflows.
     */
    protected void extractScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!this.visible) return false;
        this.setScrollAmount(this.scrollAmount - scrollY * this.scrollbarSettings.scrollRate());
        return true;
    }

    /** How far one step of the mouse wheel scrolls. */
    public record ScrollbarSettings(int scrollRate) {
    }
}
