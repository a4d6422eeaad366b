/*
 * Maps the slider's 0 to 1 value onto 20 evenly spaced durations. Each change snaps the value to
 * the nearest of them and hands the snapped milliseconds to the callback.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.I18N;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/** How long a cycling goal icon shows each texture: 0.25 s to 5 s in steps of 0.25 s. */
public class CycleSpeedSliderWidget extends AbstractSliderButton {
    private static final int MIN_MS = 250;
    private static final int MAX_MS = 5000;
    private static final int STEP_MS = 250;
    /**
     * (5000 - 250) / 250 = 19 intervals, so 20 selectable values from 250 ms to 5000 ms.
     */
    private static final int TOTAL_STEPS = (MAX_MS - MIN_MS) / STEP_MS;

    private final Consumer<Integer> onUpdate;

    public CycleSpeedSliderWidget(int x, int y, int width, int height, int initialMs, Consumer<Integer> onUpdate) {
        super(x, y, width, height, Component.empty(), mapToSlider(initialMs));
        this.onUpdate = onUpdate;
        this.updateMessage();
    }

    private static double mapToSlider(int ms) {
        // Rounds to the nearest step and clamps out-of-range input. 1000 ms gives step 3, a slider
        // value of 3/19. 10000 ms gives step 39, clamped to 19, a value of 1.0.
        int step = Math.clamp(Math.round((ms - MIN_MS) / (float) STEP_MS), 0, TOTAL_STEPS);
        return step / (double) TOTAL_STEPS;
    }

    @Override
    protected void updateMessage() {
        this.setMessage(I18N.of("button.draftout.settings.cycle_speed", String.format("%.2fs", getSnappedMs() / 1000f)));
    }

    @Override
    protected void applyValue() {
        int step = (int) Math.round(this.value * TOTAL_STEPS);
        this.value = step / (double) TOTAL_STEPS;
        this.updateMessage();
        this.onUpdate.accept(getSnappedMs());
    }

    private int getSnappedMs() {
        return MIN_MS + (int) Math.round(this.value * TOTAL_STEPS) * STEP_MS;
    }
}
