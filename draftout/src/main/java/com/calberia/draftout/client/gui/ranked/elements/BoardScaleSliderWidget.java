/*
 * A slider for picking a board scale from 50% to 200% in 5% steps, which passes the chosen scale
 * to a callback as a fraction (1.25 for 125%). The base class keeps a continuous position from 0
 * to 1. Each applied value is snapped to the nearest of the steps, and the label and the callback
 * value are both rebuilt from that snapped position.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.I18N;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

public class BoardScaleSliderWidget extends AbstractSliderButton {
    private static final int MIN_SCALE = 50;
    private static final int MAX_SCALE = 200;
    private static final int STEP = 5;
    /**
     * (200 - 50) / 5 = 30 intervals, so the handle has 31 positions.
     */
    private static final int TOTAL_STEPS = (MAX_SCALE - MIN_SCALE) / STEP;

    private final Consumer<Float> onUpdate;

    public BoardScaleSliderWidget(int x, int y, int width, int height, float initialScale, Consumer<Float> onUpdate) {
        super(x, y, width, height, Component.empty(), mapToSlider(initialScale));
        this.onUpdate = onUpdate;
        this.updateMessage();
    }

    /**
     * Turns a scale factor into a slider position, clamping it into range. For example, 1.23
     * becomes 123%, then (123 - 50) / 5 = 14.6, which rounds to step 15 and position 0.5. A value
     * of 3.0 would give step 50, which is clamped to 30 (position 1.0).
     */
    private static double mapToSlider(float initialScale) {
        int percent = Math.round(initialScale * 100f);
        int step = Math.round((percent - MIN_SCALE) / (float) STEP);
        step = Math.clamp(step, 0, TOTAL_STEPS);

        return step / (double) TOTAL_STEPS;
    }

    @Override
    protected void updateMessage() {
        this.setMessage(I18N.of("button.draftout.settings.board_scale", String.format("%d", getSnappedPercent())));
    }

    @Override
    protected void applyValue() {
        // Writing the snapped value back makes the handle jump to the step, so what is drawn
        // matches what is reported.
        int step = (int) Math.round(this.value * TOTAL_STEPS);
        this.value = step / (double) TOTAL_STEPS;

        this.updateMessage();
        this.onUpdate.accept(getSnappedPercent() / 100f);
    }

    private int getSnappedPercent() {
        int step = (int) Math.round(this.value * TOTAL_STEPS);
        return MIN_SCALE + step * STEP;
    }
}
