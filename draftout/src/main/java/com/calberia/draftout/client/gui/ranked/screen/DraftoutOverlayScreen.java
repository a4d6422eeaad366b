package com.calberia.draftout.client.gui.ranked.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

/**
 * Base for Draftout overlay screens. Carries the {@link ScreenContext} they were opened in
 * and returns to the previous screen on close.
 */
public abstract class DraftoutOverlayScreen extends DraftoutScreen implements DraftoutScreenContext {

	protected final ScreenContext context;
	// May be null; fallbackPreviousScreen() is used instead then.
	private final Screen previousScreen;

	/**
	 * No previous screen is stored, so going back opens fallbackPreviousScreen(), a new main
	 * screen each time.
	 */
	protected DraftoutOverlayScreen(Component title, ScreenContext context) {
		this(title, context, null);
	}

	/**
	 * The context is derived from the screen being left, and going back returns to that same
	 * screen.
	 */
	protected DraftoutOverlayScreen(Component title, Screen previousScreen) {
		this(title, ScreenContext.of(previousScreen), previousScreen);
	}

	protected DraftoutOverlayScreen(Component title, ScreenContext context, Screen previousScreen) {
		super(title);
		this.context = context;
		this.previousScreen = previousScreen;
	}

	@Override
	public final ScreenContext screenContext() {
		return context;
	}

	/** Screen to return to when no previous screen was given. */
	protected Screen fallbackPreviousScreen() {
		return new DraftoutMainScreen(context);
	}

	/** The previous screen, or {@link #fallbackPreviousScreen()} if none was given. */
	protected final Screen previousScreen() {
		return previousScreen != null ? previousScreen : fallbackPreviousScreen();
	}

	/** Returns to {@link #previousScreen()}. */
	protected final void goBack() {
		Minecraft.getInstance().setScreen(previousScreen());
	}

	/**
	 * Handles a click on a styled component: {@link #defaultHandleClickEvent} outside a world,
	 * {@link #defaultHandleGameClickEvent} while in game.
	 */
	protected final void handleComponentClick(Style style) {
		if (style.getClickEvent() == null)
			return;
		// A null player means no world is loaded, so the out-of-game click handler is used.
		if (minecraft.player == null)
			defaultHandleClickEvent(style.getClickEvent(), minecraft, this);
		else
			defaultHandleGameClickEvent(style.getClickEvent(), minecraft, this);
	}

	@Override
	public void onClose() {
		// Closing, including by Esc, always goes back rather than to no screen.
		goBack();
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
		// In-game overlays use the vanilla background, others the themed one.
		if (context.isInGameOverlay()) {
			vanillaBackground(graphics, mouseX, mouseY, a);
		} else {
			themedBackground(graphics);
		}
	}
}
