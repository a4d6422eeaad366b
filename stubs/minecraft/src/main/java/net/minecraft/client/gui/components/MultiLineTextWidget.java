// Stand-in for Minecraft's MultiLineTextWidget: only what draftout uses.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.jspecify.annotations.Nullable;

/** Text wrapped to a maximum width; its height follows the line count. */
public class MultiLineTextWidget extends AbstractWidget {
    private boolean centered;
    private final Font font;
    private int maxWidth = Integer.MAX_VALUE;
    private @Nullable Consumer<Style> componentClickHandler;

    public MultiLineTextWidget(Component message, Font font) {
        this(0, 0, message, font);
    }

    public MultiLineTextWidget(int x, int y, Component message, Font font) {
        super(x, y, 0, 0, message);
        this.font = font;
        this.active = false;
        this.updateSize();
    }

    public MultiLineTextWidget setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }

    public MultiLineTextWidget setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        this.updateSize();
        return this;
    }

    public MultiLineTextWidget setComponentClickHandler(@Nullable Consumer<Style> componentClickHandler) {
        this.componentClickHandler = componentClickHandler;
        return this;
    }

    @Override
    public void setMessage(Component message) {
        super.setMessage(message);
        this.updateSize();
    }

    /** A click hands the text's style to the click handler. */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Minecraft passes the style of the text under the click; this stub passes the message's
        // own style.
        if (this.componentClickHandler != null) this.componentClickHandler.accept(this.getMessage().getStyle());
    }

    /** Each paragraph takes as many lines as its width needs at the maximum width. */
    private void updateSize() {
        // Lines are estimated by rounded-up division, not word wrapping as in Minecraft; e.g.
        // width 250 at max 100 gives 3 lines.
        int lines = 0;
        int widest = 0;
        for (String paragraph : this.getMessage().getString().split("\n", -1)) {
            int width = this.font.width(paragraph);
            widest = Math.max(widest, Math.min(width, this.maxWidth));
            lines += this.maxWidth <= 0 ? 1 : Math.max(1, (width + this.maxWidth - 1) / this.maxWidth);
        }
        this.setSize(widest, lines * this.font.lineHeight);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Each paragraph is drawn unwrapped at the left edge, ignoring the maximum width and
        // centering.
        String[] lines = this.getMessage().getString().split("\n");
        for (int i = 0; i < lines.length; i++) graphics.text(this.font, lines[i], this.getX(), this.getY() + i * this.font.lineHeight, -1);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
