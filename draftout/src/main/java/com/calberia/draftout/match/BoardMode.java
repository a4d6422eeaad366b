/*
 * Lists the three board sources offered in lobby settings, each holding a translation key that
 * getDisplayName passes to I18N.of.
 */
package com.calberia.draftout.match;

import com.calberia.draftout.I18N;

import net.minecraft.network.chat.Component;

public enum BoardMode {
    RANDOM("screen.draftout.lobby_settings.board.random"),
    DRAFTED("screen.draftout.lobby_settings.board.drafted"),
    CUSTOM("screen.draftout.lobby_settings.board.custom");

    private final String translationKey;

    BoardMode(String translationKey) {
        this.translationKey = translationKey;
    }

    public Component getDisplayName() {
        return I18N.of(this.translationKey);
    }
}
