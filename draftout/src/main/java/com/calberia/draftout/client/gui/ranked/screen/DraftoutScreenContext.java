package com.calberia.draftout.client.gui.ranked.screen;

/**
 * A screen that exposes the {@link ScreenContext} it was opened in.
 */
public interface DraftoutScreenContext {

	/**
	 * Overlays return the context they were constructed with.
	 */
	ScreenContext screenContext();
}
