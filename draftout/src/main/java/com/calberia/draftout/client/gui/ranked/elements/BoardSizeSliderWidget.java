/*
 * A slider for choosing a square board's side length from 3 to 7, one slider step per size. The
 * chosen size goes to a callback as an integer, and the label shows it as, for example, "5x5".
 * Each applied value snaps the position to a whole step before the label and callback read it.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.I18N;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

public class BoardSizeSliderWidget extends AbstractSliderButton {
    private static final int MIN_SIZE = 3;
    private static final int MAX_SIZE = 7;
    /**
     * 4 intervals give positions 0, 0.25, 0.5, 0.75 and 1.0 for sizes 3 to 7.
     */
    private static final int TOTAL_STEPS = MAX_SIZE - MIN_SIZE;

    private final Consumer<Integer> onUpdate;

    public BoardSizeSliderWidget(int x, int y, int width, int height, int initialSize, Consumer<Integer> onUpdate) {
        super(x, y, width, height, Component.empty(), mapToSlider(initialSize));
        this.onUpdate = onUpdate;
        this.updateMessage();
    }

    /**
     * For example, size 5 gives step 2 and position 0.5. Size 9 is clamped to step 4 (position
     * 1.0), and size 1 is clamped to step 0.
     */
    private static double mapToSlider(int size) {
        int step = Math.clamp(size - MIN_SIZE, 0, TOTAL_STEPS);
        return step / (double) TOTAL_STEPS;
    }

    @Override
    protected void updateMessage() {
        int size = getSnappedSize();
        this.setMessage(I18N.of("button.draftout.lobby.board_size", String.format("%dx%d", size, size)));
    }

    @Override
    protected void applyValue() {
        // Snaps the dragged position. For example, 0.6 × 4 = 2.4 rounds to 2, so the position
        // becomes 0.5 and the size is 5.
        int step = (int) Math.round(this.value * TOTAL_STEPS);
        this.value = step / (double) TOTAL_STEPS;

        this.updateMessage();
        this.onUpdate.accept(getSnappedSize());
    }

    private int getSnappedSize() {
        int step = (int) Math.round(this.value * TOTAL_STEPS);
        return MIN_SIZE + step;
    }
}
