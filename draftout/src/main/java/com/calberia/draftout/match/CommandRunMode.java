/*
 * Lists the moments when lobby commands can run; unlike BoardMode, it hands out the raw
 * translation key rather than a Component.
 */
package com.calberia.draftout.match;

public enum CommandRunMode {
    WORLD_JOIN("screen.draftout.lobby_settings.commands.on_world_join"),
    MATCH_START("screen.draftout.lobby_settings.commands.on_match_start");

    private final String translationKey;

    CommandRunMode(String translationKey) {
        this.translationKey = translationKey;
    }

    public String translationKey() {
        return this.translationKey;
    }
}
