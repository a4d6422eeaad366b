// Stand-in for the Draftout backend: a running match, its board, teams, completions and its end.
package com.calberia.draftout.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/** A match as the backend runs it: a board of (goal id, data) slots that teams race for on one seed. */
final class Match {
    /** The goals the backend deals boards from; a goal with an amount gets it as its data. */
    static final List<String> GOALS = List.of("tame_wolf", "tame_nautilus", "wear_unique_armor", "mine_mob_spawner",
            "pearl_through_nether_portal", "get_n_status_effects_at_once");

    final int id;
    final String matchType;
    final String gameMode;
    long seed;
    final long startTimeMs;
    final long endTimeMs;
    List<String[]> board;
    final List<Team> teams;
    final Map<Integer, UUID> completions = new LinkedHashMap<>();
    final Map<Integer, Long> completionTimes = new LinkedHashMap<>();
    final Map<String, Replays.Stream> streams = new LinkedHashMap<>();
    byte[] replay;
    final Set<UUID> drawVotes = new HashSet<>();
    final Set<Team> forfeited = new HashSet<>();
    final BackendServer.Lobby lobby;
    boolean ended;
    /** The match_end message sent to the players, kept for the replay's last event. */
    JsonObject endMessage;

    record Team(int color, List<BackendServer.Player> players) {
    }

    Match(int id, String matchType, String gameMode, long seed, int boardSize, List<String[]> customBoard, List<Team> teams,
          long startTimeMs, int timeLimitMinutes, BackendServer.Lobby lobby, Random random) {
        this.id = id;
        this.matchType = matchType;
        this.gameMode = gameMode;
        this.seed = seed;
        this.teams = teams;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = timeLimitMinutes > 0 ? startTimeMs + timeLimitMinutes * 60_000L : Long.MAX_VALUE;
        this.lobby = lobby;
        this.board = customBoard != null ? customBoard : randomBoard(boardSize, random);
    }

    /** A board of the size: each goal once, and again only when the pool is used up. */
    static List<String[]> randomBoard(int size, Random random) {
        List<String[]> board = new ArrayList<>();
        List<String> pool = new ArrayList<>();
        while (board.size() < size * size) {
            if (pool.isEmpty()) {
                pool.addAll(GOALS);
                java.util.Collections.shuffle(pool, random);
            }
            String id = pool.removeFirst();
            board.add(new String[]{id, id.equals("get_n_status_effects_at_once") ? String.valueOf(3 + random.nextInt(3)) : "null"});
        }
        return board;
    }

    List<BackendServer.Player> players() {
        return this.teams.stream().flatMap(team -> team.players().stream()).toList();
    }

    Team teamOf(UUID player) {
        return this.teams.stream().filter(team -> team.players().stream().anyMatch(p -> p.id.equals(player))).findFirst().orElse(null);
    }

    long completedBy(Team team) {
        return this.completions.values().stream().filter(player -> this.teamOf(player) == team).count();
    }

    JsonArray boardJson() {
        JsonArray board = new JsonArray();
        for (String[] goal : this.board) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", goal[0]);
            entry.addProperty("data", goal[1]);
            board.add(entry);
        }
        return board;
    }

    JsonObject json() {
        JsonObject msg = BackendServer.message("match");
        msg.addProperty("matchId", this.id);
        msg.addProperty("matchType", this.matchType);
        msg.addProperty("gameMode", this.gameMode);
        msg.addProperty("seed", this.seed);
        msg.addProperty("startTimeMs", this.startTimeMs);
        msg.add("board", this.boardJson());
        JsonArray teams = new JsonArray();
        for (Team team : this.teams) {
            JsonObject teamJson = new JsonObject();
            teamJson.addProperty("color", team.color());
            JsonArray players = new JsonArray();
            for (BackendServer.Player player : team.players()) {
                JsonObject playerJson = new JsonObject();
                playerJson.addProperty("uuid", player.id.toString());
                playerJson.addProperty("username", player.username);
                players.add(playerJson);
            }
            teamJson.add("players", players);
            teams.add(teamJson);
        }
        msg.add("teams", teams);
        return msg;
    }

    /**
     * The winning team once the match is decided, else null: blackout when its team has every goal; the other modes
     * when a team holds more than half the board, or is the last that has not forfeited.
     */
    Team winner() {
        List<Team> playing = this.teams.stream().filter(team -> !this.forfeited.contains(team)).toList();
        if (playing.size() == 1 && this.teams.size() > 1) return playing.getFirst();
        for (Team team : playing) {
            long goals = this.completedBy(team);
            if (this.gameMode.equals("BLACKOUT") ? goals == this.board.size() : goals * 2 > this.board.size()) return team;
        }
        return null;
    }

    /** At the time limit: the team with the most goals, or none for a draw. */
    Team leader() {
        Team best = null;
        long most = -1;
        boolean tie = false;
        for (Team team : this.teams) {
            long goals = this.completedBy(team);
            if (goals > most) {
                best = team;
                most = goals;
                tie = false;
            } else if (goals == most) {
                tie = true;
            }
        }
        return tie ? null : best;
    }
}
