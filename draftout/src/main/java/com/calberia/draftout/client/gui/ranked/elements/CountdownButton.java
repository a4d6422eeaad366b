/*
 * Wraps an existing plain button, copying its bounds, label and tooltip, and gives itself an empty
 * press action. The copy stays inactive until the delay has passed and shows the whole seconds
 * left after the label. After that it forwards presses to the wrapped button. update recomputes
 * the active flag and the message, and it runs at construction, after each press and before each
 * render.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;

/** A button that stays disabled, counting down in its label, for a while after it appears; a press goes to the plain button. */
public class CountdownButton extends Button.Plain {
    private final Button.Plain delegate;
    private final Component label;
    private final long readyAtMs;
    /**
     * Set when a forwarded press leaves the wrapped button inactive. From then on this button
     * stays inactive whatever the time.
     */
    private boolean spent = false;

    private CountdownButton(Button.Plain plain, long delayMs) {
        super(plain.getX(), plain.getY(), plain.getWidth(), plain.getHeight(), plain.getMessage(), button -> {
        }, DEFAULT_NARRATION);
        this.delegate = plain;
        this.label = plain.getMessage();
        this.readyAtMs = System.currentTimeMillis() + delayMs;
        this.setTooltip(plain.getTooltip());
        this.update();
    }

    public static CountdownButton fromPlain(Button.Plain plain, long delayMs) {
        return new CountdownButton(plain, delayMs);
    }

    /** Presses the plain button; if that disabled itself, this one stays disabled too. */
    @Override
    public void onPress(InputWithModifiers input) {
        if (!this.active) return;
        this.delegate.onPress(input);
        this.spent = !this.delegate.active;
        this.update();
    }

    private void update() {
        long remaining = this.readyAtMs - System.currentTimeMillis();
        this.active = !this.spent && remaining <= 0;
        // Remaining time is rounded up: 1500 ms left shows (2) and 1 ms shows (1). At zero or
        // below, the bare label returns.
        this.setMessage(remaining <= 0 ? this.label : this.label.copy().append(" (" + (remaining + 999) / 1000 + ")"));
    }

    @Override
    protected void extractWidgetRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.update();
        super.extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
