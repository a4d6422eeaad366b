// Stand-in for Minecraft's AbstractSliderButton: only what draftout uses.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A value from 0 to 1, set by clicking along the slider. */
public abstract class AbstractSliderButton extends AbstractWidget {
    private static final int HANDLE_HALF_WIDTH = 4;

    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    /** The value follows the click's position between the slider's ends. */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        double travel = this.getWidth() - 2 * HANDLE_HALF_WIDTH;
        double value = travel <= 0 ? 0.0 : (event.x() - (this.getX() + HANDLE_HALF_WIDTH)) / travel;
        double old = this.value;
        this.value = Math.clamp(value, 0.0, 1.0);
        if (old != this.value) this.applyValue();
        this.updateMessage();
    }

    /**
     * Draws nothing in this stub, and narration below adds nothing; Minecraft draws the slider
     * track and handle.
     */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
