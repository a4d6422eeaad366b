/*
 * A slider for picking an opacity from 0% to 100% in 1% steps, which passes the result to a
 * callback as a fraction from 0.0 to 1.0. Each applied value snaps the base class's continuous
 * position to a whole percent, and both the label and the callback value are derived from that
 * snapped step.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.I18N;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

public class GoalColorOpacitySliderWidget extends AbstractSliderButton {
    private static final int MIN_OPACITY = 0;
    private static final int MAX_OPACITY = 100;
    private static final int STEP = 1;
    /**
     * 100 intervals give 101 positions, one per whole percent.
     */
    private static final int TOTAL_STEPS = (MAX_OPACITY - MIN_OPACITY) / STEP;

    private final Consumer<Float> onUpdate;

    public GoalColorOpacitySliderWidget(int x, int y, int width, int height, float initialOpacity, Consumer<Float> onUpdate) {
        super(x, y, width, height, Component.empty(), mapToSlider(initialOpacity));
        this.onUpdate = onUpdate;
        this.updateMessage();
    }

    /**
     * For example, 0.456 becomes 46%, then step 46 and position 0.46. Negative inputs are clamped
     * to 0 and inputs above 1.0 are clamped to 100.
     */
    private static double mapToSlider(float initialOpacity) {
        int percent = Math.round(initialOpacity * 100f);
        int step = Math.round((percent - MIN_OPACITY) / (float) STEP);
        step = Math.clamp(step, 0, TOTAL_STEPS);

        return step / (double) TOTAL_STEPS;
    }

    @Override
    protected void updateMessage() {
        // The percent is passed to the translation as an integer argument, with no string
        // formatting.
        this.setMessage(I18N.of("button.draftout.settings.goal_color_opacity", getSnappedPercent()));
    }

    @Override
    protected void applyValue() {
        // For example, a dragged position of 0.333 gives 33.3, which rounds to 33. The handle
        // snaps to 0.33 and the callback receives 0.33.
        int step = (int) Math.round(this.value * TOTAL_STEPS);
        this.value = step / (double) TOTAL_STEPS;

        this.updateMessage();
        this.onUpdate.accept(getSnappedPercent() / 100f);
    }

    private int getSnappedPercent() {
        int step = (int) Math.round(this.value * TOTAL_STEPS);
        return MIN_OPACITY + step * STEP;
    }
}
