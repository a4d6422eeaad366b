package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.client.gui.ranked.GuiUtils;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Base for Draftout screens, drawing the themed background by default.
 */
public abstract class DraftoutScreen extends Screen {

	protected DraftoutScreen(Component title) {
		super(title);
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
		themedBackground(graphics);
	}

	/** Draws the Draftout themed background over the whole screen. */
	protected final void themedBackground(GuiGraphicsExtractor graphics) {
		// Uses the size from the latest layout, so the background follows resizes.
		GuiUtils.extractBackground(graphics, this.width, this.height);
	}

	/** Draws the vanilla screen background. */
	protected final void vanillaBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
		// Calls Screen's version directly, bypassing the themed override in this class.
		super.extractBackground(graphics, mouseX, mouseY, a);
	}

}
