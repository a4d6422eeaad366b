/*
 * Kinds of match and, nested inside, the game modes. A mode's display name uses the key
 * mode.draftout.<lowercased name>, so BLACKOUT reads mode.draftout.blackout.
 */
package com.calberia.draftout.match;

import com.calberia.draftout.I18N;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum MatchType {
    COMPETITIVE,
    QUICK_PLAY,
    LOBBY;

    public enum GameMode {
        DRAFTOUT,
        LOCKOUT,
        BLACKOUT;

        public Component getDisplayName() {
            return I18N.of("mode.draftout." + this.name().toLowerCase(Locale.ROOT));
        }

        /** The mode a server string names, whatever its case. */
        public static GameMode match(String name) {
            // Uppercases the name first, so "lockout" gives LOCKOUT; a name that matches no mode
            // makes valueOf throw IllegalArgumentException.
            return GameMode.valueOf(name.toUpperCase(Locale.ROOT));
        }
    }
}
