/*
 * Keeps client-side match session state in static fields, so every caller reads and writes one
 * shared copy through the static accessors Lombok generates. The nested Lobby type groups one
 * lobby's fixed identity with its changeable match settings. The typing list is only ever swapped
 * for a new list, never edited in place.
 */
package com.calberia.draftout.match.data;

import com.calberia.draftout.Lockout;
import com.calberia.draftout.match.BoardMode;
import com.calberia.draftout.match.MatchType;
import com.calberia.draftout.match.TeamsMode;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import net.minecraft.client.Minecraft;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Fluent accessors drop the get/set prefix, so callers use muted() to read and muted(true) to
 * write.
 */
@Accessors(fluent = true)
public class SessionData {

    @Getter
    @Setter
    private static @Nullable String linkedTwitchUsername;
    @Getter
    @Setter
    private static @Nullable String linkedDiscordUsername;
    @Getter
    @Setter
    private static @NonNull PlayerProfile myProfile;
    @Getter
    @Setter
    private static boolean muted = false;
    @Getter
    @Setter
    private static int unreadMessageCount = 0;

    @Getter
    @Setter
    private static String worldName;

    @Getter
    @Setter
    private static boolean usedEnderEye = false;

    @Getter
    @Setter
    private static Lockout lockout;

    @Getter
    @Setter
    private static Lobby lobby;

    /**
     * Volatile so another thread sees a newly assigned list reference.
     */
    @Getter
    private static volatile List<String> typingUsernames = new ArrayList<>();

    /**
     * Drops the local user's own name, e.g. ["Alex","Me"] with self "Me" becomes ["Alex"]; the
     * result from toList() cannot be modified.
     */
    public static void setTypingPlayers(List<String> usernames) {
        String self = Minecraft.getInstance().getUser().getName();
        SessionData.typingUsernames = usernames.stream()
                .filter(name -> !name.equals(self))
                .toList();
    }
    public static void clearTypingPlayers() {SessionData.typingUsernames = new ArrayList<>();}

    /**
     * The four final fields get getters but no setters, and the constructor takes every field in
     * declared order.
     */
    @Getter
    @Setter
    @Accessors(fluent = true)
    @AllArgsConstructor
    @EqualsAndHashCode
    @ToString
    public static class Lobby {
        private final boolean isOwner;
        private final String code;
        private final List<PlayerProfile> profiles;
        private final int limit;
        private MatchType.GameMode gameMode;
        private boolean canStart;
        private BoardMode boardMode;
        private String commandRunMode;
        private int boardSize;
        private int timeLimitMinutes;
        private int overtimeMinutes;
        private String worldSeed;
        private List<String> commands;
        private TeamsMode teams;
        private List<String> seedTypes;
        private int countdownSeconds;
    }
}
