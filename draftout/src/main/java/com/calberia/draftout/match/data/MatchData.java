/*
 * Holds the single current match in a static slot and answers whether the client is in a match and
 * in its world. A match exists while CURRENT_MATCH is non-null. Being in its world also needs an
 * integrated server whose level name equals the world name SessionData holds.
 */
package com.calberia.draftout.match.data;

import com.calberia.draftout.Lockout;
import com.calberia.draftout.match.MatchType;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

/** The match the player is in; its race and world are held by {@link SessionData}. */
@Getter
@Accessors(fluent = true)
public class MatchData {
    public static @Nullable MatchData CURRENT_MATCH;

    private final MatchType matchType;
    private final MatchType.GameMode gameMode;
    @Setter
    private boolean requestedDrawVote = false;

    public MatchData(MatchType matchType, MatchType.GameMode gameMode) {
        this.matchType = matchType;
        this.gameMode = gameMode;
    }

    public static boolean isInMatch() {
        return CURRENT_MATCH != null;
    }

    /** In a match, and playing in its world. */
    public static boolean isInMatchWorld() {
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        // False when the client has no integrated server (the getter returns null), so a remote
        // server never counts as the match world.
        return isInMatch() && server != null && server.getWorldData().getLevelName().equals(SessionData.worldName());
    }

    public static @Nullable Lockout getLockout() {
        return SessionData.lockout();
    }
}
