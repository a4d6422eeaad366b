// Stand-in for Minecraft's StringWidget: only what draftout uses.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A line of text; like the game's, it takes no clicks unless made active. */
public class StringWidget extends AbstractWidget {
    private final Font font;

    public StringWidget(Component message, Font font) {
        this(font.width(message), font.lineHeight, message, font);
    }

    public StringWidget(int width, int height, Component message, Font font) {
        super(0, 0, width, height, message);
        this.font = font;
        this.active = false;
    }

    /** Hands each line that the widget shows, with its position, to the collector. */
    public void visitLines(ActiveTextCollector output) {
        output.accept(this.getX(), this.getY(), this.getMessage().getVisualOrderText());
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.visitLines((x, y, text) -> graphics.text(this.font, text, x, y, -1, true));
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
