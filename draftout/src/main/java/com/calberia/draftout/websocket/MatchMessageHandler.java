/*
 * Applies the backend's match messages on the game thread. A match message builds the teams, a new
 * MatchData and a Lockout, then creates a fresh world on its seed. Later messages swap the board,
 * move to a new world on a new seed, mark goals completed by others and announce draw votes and
 * forfeits. The end message prints the result, stops the recording and clears the match and
 * lockout. Unknown types are dropped.
 */
package com.calberia.draftout.websocket;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Lockout;
import com.calberia.draftout.LockoutTeam;
import com.calberia.draftout.Utility;
import com.calberia.draftout.client.LockoutBoard;
import com.calberia.draftout.lockout.Goal;
import com.calberia.draftout.match.MatchType;
import com.calberia.draftout.match.WorldCreator;
import com.calberia.draftout.match.data.MatchData;
import com.calberia.draftout.match.data.SessionData;
import com.calberia.draftout.server.replay.ReplayRecorder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import oshi.util.tuples.Pair;

/** Hands on the backend's match messages: the start, the board, the seed, completions, votes and the end. */
public class MatchMessageHandler {
    public void handle(String type, JsonObject msg) {
        // All work is queued onto the client thread, not run on the socket thread that calls
        // handle, since every branch reads or changes client state.
        Minecraft.getInstance().execute(() -> {
            switch (type) {
                case "match" -> start(msg);
                case "board" -> replaceBoard(msg.getAsJsonArray("board"));
                case "seed" -> createWorld(msg.get("seed").getAsLong());
                case "goal_completed" -> completedElsewhere(msg);
                case "draw_vote" -> chat(I18N.of("message.draftout.draw_request", msg.get("username").getAsString()));
                case "forfeited" -> forfeited(UUID.fromString(msg.get("player").getAsString()));
                case "match_end" -> end(msg);
                default -> {
                }
            }
        });
    }

    private static void chat(Component message) {
        Minecraft.getInstance().gui.getChat().addServerSystemMessage(message);
    }

    private static LockoutBoard board(JsonArray goals) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        // Pairs of each goal's id and data string are built in array order; a goal missing either
        // key throws.
        for (JsonElement goal : goals) pairs.add(new Pair<>(goal.getAsJsonObject().get("id").getAsString(), goal.getAsJsonObject().get("data").getAsString()));
        return new LockoutBoard(pairs);
    }

    /** The match: its data and race, then a new world on its seed. */
    private static void start(JsonObject msg) {
        List<LockoutTeam> teams = new ArrayList<>();
        Map<UUID, LockoutTeam> playerTeams = new HashMap<>();
        for (JsonElement element : msg.getAsJsonArray("teams")) {
            JsonObject team = element.getAsJsonObject();
            List<String> names = new ArrayList<>();
            List<UUID> players = new ArrayList<>();
            for (JsonElement player : team.getAsJsonArray("players")) {
                names.add(player.getAsJsonObject().get("username").getAsString());
                players.add(UUID.fromString(player.getAsJsonObject().get("uuid").getAsString()));
            }
            LockoutTeam lockoutTeam = new LockoutTeam(names, team.get("color").getAsInt());
            teams.add(lockoutTeam);
            // Each listed player maps to their team so a later completion or forfeit uuid finds
            // it; a player listed twice keeps the last team.
            players.forEach(player -> playerTeams.put(player, lockoutTeam));
        }
        MatchData.CURRENT_MATCH = new MatchData(MatchType.valueOf(msg.get("matchType").getAsString()), MatchType.GameMode.match(msg.get("gameMode").getAsString()));
        SessionData.lockout(new Lockout(board(msg.getAsJsonArray("board")), teams, playerTeams, msg.get("startTimeMs").getAsLong()));
        // The player is now in a match, so the local queue state is cleared.
        ServerConnection.getInstance().queueType = null;
        createWorld(msg.get("seed").getAsLong());
    }

    private static void createWorld(long seed) {
        // A new unique name each time, so a seed message creates another world instead of reusing
        // the current one; SessionData keeps the name for isInMatchWorld.
        String name = WorldCreator.makeUniqueWorldName(WorldCreator.PREFIX + "match");
        SessionData.worldName(name);
        WorldCreator.createWorld(name, seed, MatchData::isInMatch);
    }

    private static void replaceBoard(JsonArray goals) {
        Lockout old = MatchData.getLockout();
        if (old == null) return;
        // Ignored when no race exists; teams, player teams and the start time carry over and only
        // the board changes.
        SessionData.lockout(new Lockout(board(goals), old.getTeams(), old.getPlayerTeams(), old.getStartTimeMillis()));
    }

    /** Another player completed a goal: the board shows it taken by their team. */
    private static void completedElsewhere(JsonObject msg) {
        Lockout lockout = MatchData.getLockout();
        if (lockout == null) return;
        UUID player = UUID.fromString(msg.get("player").getAsString());
        // goalIndex is a position in the board's goal list; an index outside it throws.
        Goal goal = lockout.getBoard().getGoals().get(msg.get("goalIndex").getAsInt());
        LockoutTeam team = lockout.getPlayerTeam(player);
        // Goals already taken and players in no team are left alone, so a repeated message changes
        // nothing.
        if (goal.isCompleted() || team == null) return;
        goal.setCompleted(true, team, player);
        goal.setCompletedAtMs(msg.get("timeMs").getAsLong());
        chat(I18N.of("message.draftout.goal_completed", String.join(", ", team.getPlayerNames()), goal.getGoalName()));
    }

    private static void forfeited(UUID player) {
        Lockout lockout = MatchData.getLockout();
        // With no race, or for a player in no team, nothing happens; otherwise the whole team is
        // marked forfeited and named.
        LockoutTeam team = lockout == null ? null : lockout.getPlayerTeam(player);
        if (team != null) {
            team.setForfeited(true);
            chat(I18N.of("message.draftout.player_left", String.join(", ", team.getPlayerNames())));
        }
    }

    /** The backend decided the match: the result, the recording stops, the race is over. */
    private static void end(JsonObject msg) {
        JsonArray winners = msg.getAsJsonArray("winners");
        String me = Minecraft.getInstance().getUser().getProfileId().toString();
        // An empty winners list is a draw. Otherwise the local player wins if their profile uuid
        // string is among the winners, e.g. winners [a, b] with me = b shows victory.
        String title = winners.isEmpty() ? "title.draftout.draw"
                : winners.asList().stream().anyMatch(winner -> winner.getAsString().equals(me)) ? "title.draftout.victory" : "title.draftout.defeat";
        chat(I18N.of(title).withStyle(ChatFormatting.BOLD));
        chat(I18N.of("screen.draftout.match.final_time", Utility.msToTimer(msg.get("durationMs").getAsLong(), 0)));
        ReplayRecorder.stop();
        // Once CURRENT_MATCH is null, isInMatch and isInMatchWorld turn false, which stops
        // MatchWorldHandler's tick work for this match.
        MatchData.CURRENT_MATCH = null;
        SessionData.lockout(null);
    }
}
