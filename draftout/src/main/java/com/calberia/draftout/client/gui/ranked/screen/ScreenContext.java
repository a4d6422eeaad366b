/*
 * Marks a screen as standalone or an in-game overlay; screens implementing DraftoutScreenContext
 * report their own context, any other screen is standalone.
 */
package com.calberia.draftout.client.gui.ranked.screen;

import net.minecraft.client.gui.screens.Screen;

public enum ScreenContext {
    STANDALONE,
    IN_GAME_OVERLAY;

    public boolean isInGameOverlay() {
        return this == IN_GAME_OVERLAY;
    }

    public static ScreenContext of(Screen screen) {
        return screen instanceof DraftoutScreenContext context ? context.screenContext() : STANDALONE;
    }
}
