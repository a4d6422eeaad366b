/*
 * Slider that picks a whole number of worlds between 5 and 100, shows it in a translated label,
 * and passes each change to a callback.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.I18N;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

public class WorldsToKeepSliderWidget extends AbstractSliderButton {
	private static final int MIN_WORLDS = 5;
	private static final int MAX_WORLDS = 100;
	private static final int RANGE = MAX_WORLDS - MIN_WORLDS;

	private final Consumer<Integer> onUpdate;

	public WorldsToKeepSliderWidget(int x, int y, int width, int height, int initialValue,
			Consumer<Integer> onUpdate) {
		// Maps the starting count onto the 0..1 slider position, so 50 gives (50 - 5) / 95 ≈
		// 0.474.
		super(x, y, width, height, Component.empty(), (initialValue - MIN_WORLDS) / (double) RANGE);
		this.onUpdate = onUpdate;
		updateMessage();
	}

	@Override
	protected void updateMessage() {
		setMessage(I18N.of("button.draftout.settings.worlds_to_keep", value()));
	}

	@Override
	protected void applyValue() {
		// Snaps the position to multiples of 1/95, so the stored value matches a whole count and
		// the label shows the number the callback receives.
		this.value = Math.round(this.value * RANGE) / (double) RANGE;
		updateMessage();
		onUpdate.accept(value());
	}

	private int value() {
		return MIN_WORLDS + (int) Math.round(this.value * RANGE);
	}
}
