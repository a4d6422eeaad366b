/*
 * A slider over minute values from a minimum to a maximum in fixed steps. The slider's 0 to 1
 * value stands for a step index out of totalSteps. Moving it snaps the value to the nearest step,
 * relabels it using the translation key and the formatted minutes, then reports the snapped
 * minutes to onUpdate. setMinutes moves it and relabels it without calling onUpdate.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.I18N;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

public class TimeSliderWidget extends AbstractSliderButton {

    private final int minMinutes;
    private final int maxMinutes;
    private final int stepMinutes;
    private final int totalSteps;
    private final Consumer<Integer> onUpdate;
    private final String translationKey;

    public TimeSliderWidget(
            int x,
            int y,
            int width,
            int height,
            int minMinutes,
            int maxMinutes,
            int stepMinutes,
            int initialMinutes,
            String translationKey,
            Consumer<Integer> onUpdate
    ) {
        // The superclass needs the start value before any field is set, so the static helper
        // computes it from the arguments.
        super(x, y, width, height, Component.empty(), mapToSlider(initialMinutes, minMinutes, maxMinutes, stepMinutes));
        this.minMinutes = minMinutes;
        this.maxMinutes = maxMinutes;
        this.stepMinutes = stepMinutes;
        // Uses integer division, so stepMinutes must be non-zero. A range that is not a whole
        // number of steps never reaches max: 5 to 60 in steps of 10 gives 5 steps, topping out at
        // 55.
        this.totalSteps = (maxMinutes - minMinutes) / stepMinutes;
        this.onUpdate = onUpdate;
        this.translationKey = translationKey;
        this.updateMessage();
    }

    /**
     * Clamps, then rounds down to the step below. Example: 37 with range 10 to 60 and step 5 gives
     * index 5 of 10, so 0.5.
     */
    private static double mapToSlider(int minutes, int min, int max, int step) {
        int clamped = Math.clamp(minutes, min, max);
        int stepIdx = (clamped - min) / step;
        int totalSteps = (max - min) / step;
        return (double) stepIdx / totalSteps;
    }

    @Override
    protected void updateMessage() {
        setMessage(I18N.of(translationKey, formatValue(getSnappedMinutes())));
    }

    protected String formatValue(int value) {
        return formatMinutes(value);
    }

    @Override
    protected void applyValue() {
        // Snaps to the nearest step: 0.46 with 10 steps becomes step 5, value 0.5.
        int step = (int) Math.round(this.value * totalSteps);
        this.value = (double) step / totalSteps;
        updateMessage();
        onUpdate.accept(getSnappedMinutes());
    }

    public int getSnappedMinutes() {
        int step = (int) Math.round(this.value * totalSteps);
        return minMinutes + step * stepMinutes;
    }

    public void setMinutes(int minutes) {
        this.value = mapToSlider(minutes, minMinutes, maxMinutes, stepMinutes);
        updateMessage();
    }

    /**
     * Zero or less shows the "none" translation. Otherwise 45 gives "45m", 120 gives "2h" and 90
     * gives "1h30m".
     */
    public static String formatMinutes(int totalMinutes) {
        if (totalMinutes <= 0) return I18N.of("screen.draftout.lobby_settings.none").getString();

        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;

        if (hours == 0) return minutes + "m";
        if (minutes == 0) return hours + "h";
        return hours + "h" + minutes + "m";
    }
}
