/*
 * Builds an in-process server over a world named Match with the given seed, adds one player, and
 * holds two one-member teams. startMatch turns goal strings into a board, starts a race one second
 * in the past so actions count at once, and puts it into the shared match and session state with
 * this server as the client's single-player server. endMatch clears that shared state, so a test
 * that starts a match must end it.
 */
package com.calberia.draftout;

import com.calberia.draftout.client.LockoutBoard;
import com.calberia.draftout.match.MatchType;
import com.calberia.draftout.match.data.MatchData;
import com.calberia.draftout.match.data.SessionData;
import com.google.common.collect.ArrayListMultimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.PropertyMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.WorldData;

import oshi.util.tuples.Pair;

/** A world on the host stand-in with the mod started, a player in it, and a race running there. */
public final class TestWorld {
    private static boolean started;

    public final MinecraftServer server;
    public final ServerPlayer player;
    public final LockoutTeam team = new LockoutTeam(List.of("Alice"), 0xFF5555);
    public final LockoutTeam rivals = new LockoutTeam(List.of("Bob"), 0x55FFFF);

    public TestWorld(long seed) {
        startMods();
        this.server = new MinecraftServer(new WorldData("Match", seed));
        this.player = player(this.server, "Alice");
    }

    /**
     * The flag is set before Main.startMods runs, so it runs at most once per JVM and a failed
     * start is not retried.
     */
    public static synchronized void startMods() {
        if (started) return;
        started = true;
        try {
            Main.startMods();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ServerPlayer player(MinecraftServer server, String name) {
        // Each call gives the player a random UUID; tests that need a known one set it afterwards.
        ServerPlayer player = new ServerPlayer(server, server.overworld(),
                new GameProfile(UUID.randomUUID(), name, new PropertyMap(ArrayListMultimap.create())), ClientInformation.createDefault());
        server.getPlayerList().getPlayers().add(player);
        return player;
    }

    /** Starts a race on a board of the given "id" or "id:data" goals, played in this world. */
    public Lockout startMatch(UUID rival, String... goals) {
        // "get_n_status_effects_at_once:3" becomes the pair (get_n_status_effects_at_once, "3");
        // "tame_wolf" becomes (tame_wolf, "null"), the text null. Only the second colon-separated
        // piece is kept as data.
        LockoutBoard board = new LockoutBoard(Arrays.stream(goals)
                .map(goal -> new Pair<>(goal.split(":")[0], goal.contains(":") ? goal.split(":")[1] : "null")).toList());
        // Map.of throws IllegalArgumentException if the rival UUID equals this player's.
        Lockout lockout = new Lockout(board, List.of(this.team, this.rivals),
                Map.of(this.player.getUUID(), this.team, rival, this.rivals), System.currentTimeMillis() - 1000);
        MatchData.CURRENT_MATCH = new MatchData(MatchType.LOBBY, MatchType.GameMode.LOCKOUT);
        SessionData.lockout(lockout);
        SessionData.worldName("Match");
        Minecraft.getInstance().setSingleplayerServer(this.server);
        return lockout;
    }

    public static void endMatch() {
        MatchData.CURRENT_MATCH = null;
        SessionData.lockout(null);
        Minecraft.getInstance().setSingleplayerServer(null);
    }
}
