package com.calberia.draftout.client.gui.ranked.elements;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** A button that stays disabled, counting down in its label, for a while after it appears. */
public class CountdownButton extends Button.Plain {
    private final Component label;
    private final long readyAtMs;

    private CountdownButton(Button.Plain plain, long delayMs) {
        super(plain.getX(), plain.getY(), plain.getWidth(), plain.getHeight(), plain.getMessage(), plain::onPress, DEFAULT_NARRATION);
        this.label = plain.getMessage();
        this.readyAtMs = System.currentTimeMillis() + delayMs;
        this.setTooltip(plain.getTooltip());
        this.tick();
    }

    public static CountdownButton fromPlain(Button.Plain plain, long delayMs) {
        return new CountdownButton(plain, delayMs);
    }

    /** Updates the label and enables the button once the time is up. */
    public void tick() {
        long remaining = this.readyAtMs - System.currentTimeMillis();
        this.active = remaining <= 0;
        this.setMessage(remaining <= 0 ? this.label : this.label.copy().append(" (" + (remaining + 999) / 1000 + ")"));
    }
}
