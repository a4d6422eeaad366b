/*
 * Keeps client session state in static fields, so every caller shares a single copy. Lombok
 * generates static getters and setters for each field, and Lobby groups the current lobby's
 * settings.
 */
package com.calberia.draftout.match.data;

import com.calberia.draftout.Lockout;
import com.calberia.draftout.match.MatchType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Fluent accessors drop the get and set prefixes, so a field is read with muted() and written with
 * muted(true).
 */
@Accessors(fluent = true)
public class SessionData {

    @Getter @Setter
    private static String linkedTwitchUsername;
    @Getter @Setter
    private static PlayerProfile myProfile;

    // Session data
    @Getter @Setter
    private static boolean muted = false;
    @Getter @Setter
    private static int unreadMessageCount = 0;

    // Loaded world name
    @Getter @Setter
    private static String worldName;
    @Getter @Setter
    private static boolean usedEnderEye = false;

    /**
     * The current loaded Lockout (Match Instance)
     */
    @Getter @Setter
    private static Lockout lockout;

    /**
     * The current lobby
     */
    @Getter @Setter
    private static Lobby lobby;

    @Data
    @AllArgsConstructor
    @Accessors(fluent = true)
    public static class Lobby {
        private final boolean isOwner;
        private final String code;
        private final List<PlayerProfile> profiles;
        private final int limit;

        private MatchType.GameMode gameMode;
        private boolean canStart;
        private String boardMode;
        private int boardSize;
        private int timeLimitMinutes;
        private int overtimeMinutes;
        private String worldSeed;
    }
}
