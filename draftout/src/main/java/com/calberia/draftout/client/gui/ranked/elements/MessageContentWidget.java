package com.calberia.draftout.client.gui.ranked.elements;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractContainerWidget;
import net.minecraft.client.gui.components.AbstractScrollArea;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.jspecify.annotations.NonNull;

public class MessageContentWidget extends AbstractContainerWidget {
    private static final int PADDING = 8;
    private final MultiLineTextWidget textWidget;
    private final List<AbstractWidget> children;

    public MessageContentWidget(int x, int y, int width, int height, Consumer<Style> clickHandler) {
        super(x, y, width, height, Component.empty(), AbstractScrollArea.defaultSettings(12));
        this.textWidget = new MultiLineTextWidget(Component.empty(), Minecraft.getInstance().font)
                .setMaxWidth(width - PADDING * 2 - scrollbarWidth());
        // The text widget is made active so its click handler receives clicks on styled text.
        this.textWidget.active = true;
        this.textWidget.setComponentClickHandler(clickHandler);
        this.children = List.of(this.textWidget);
        this.positionText();
    }

    public void setContent(Component content) {
        this.textWidget.setMessage(content);
        this.textWidget.setMaxWidth(this.getWidth() - PADDING * 2 - scrollbarWidth());
        // New content starts at the top. setScrollAmount also repositions the text.
        this.setScrollAmount(0);
        this.positionText();
    }

    @Override
    protected int contentHeight() {
        // Never smaller than the widget itself, so short text does not scroll. Otherwise it is the
        // text height plus 16px of padding.
        return Math.max(this.getHeight(), textWidget.getHeight() + PADDING * 2);
    }

    @Override
    protected void extractWidgetRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(this.getX(), this.getY(), this.getRight(), this.getBottom(), 0x50000000);

        // The scissor clips text that scrolling pushes outside the widget's bounds.
        graphics.enableScissor(this.getX(), this.getY(), this.getRight(), this.getBottom());
        this.textWidget.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.disableScissor();

        this.extractScrollbar(graphics, mouseX, mouseY);
    }

    @Override
    protected void updateWidgetNarration(@NonNull NarrationElementOutput narrationElementOutput) {

    }

    @Override
    public boolean mouseClicked(@NonNull MouseButtonEvent event, boolean isFirst) {
        // Scrollbar handling gets the click first; only if it declines does the text widget see
        // the click.
        return updateScrolling(event) || super.mouseClicked(event, isFirst);
    }

    @Override
    public void setScrollAmount(double scrollAmount) {
        // Overridden so every scroll change, including one from the scrollbar, moves the text with
        // it.
        super.setScrollAmount(scrollAmount);
        this.positionText();
    }

    private void positionText() {
        this.textWidget.setX(this.getX() + PADDING);
        // The text moves up by the scroll amount. For example, scrolling 40px puts it at y + 8 -
        // 40.
        this.textWidget.setY(this.getY() + PADDING - (int) this.scrollAmount());
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return this.children;
    }

    @Override
    public Collection<? extends NarratableEntry> getNarratables() {
        return this.children;
    }
}
