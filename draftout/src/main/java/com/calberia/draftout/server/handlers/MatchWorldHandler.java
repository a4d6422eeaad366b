/*
 * Starts the replay recording when the player joins the match world and runs the lobby's commands
 * once. Depending on the lobby's command run mode, the commands run either at join or on the first
 * server tick where the lockout is running. Joining resets the flag that keeps the tick path from
 * running them again.
 */
package com.calberia.draftout.server.handlers;

import com.calberia.draftout.Lockout;
import com.calberia.draftout.match.CommandRunMode;
import com.calberia.draftout.match.data.MatchData;
import com.calberia.draftout.match.data.SessionData;
import com.calberia.draftout.server.replay.ReplayRecorder;

import java.io.IOException;
import java.util.Locale;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/** In the match world: the recording starts when the player joins, and the lobby's commands run when it says. */
public class MatchWorldHandler {
    /**
     * Stops MATCH_START commands from running on every tick; it is reset on each join into the
     * match world.
     */
    private static boolean commandsRun = false;

    public static void onJoin(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server) {
        if (!MatchData.isInMatchWorld()) return;
        commandsRun = false;
        try {
            ReplayRecorder.startRecording(server, false);
        } catch (IOException e) {
            // A failed recording is reported but does not stop the join or the commands.
            Lockout.error("Could not record the match", e);
        }
        if (runsOn(CommandRunMode.WORLD_JOIN)) runCommands(server);
    }

    public static void onServerTick(MinecraftServer server) {
        if (!commandsRun && runsOn(CommandRunMode.MATCH_START) && MatchData.isInMatchWorld() && Lockout.isLockoutRunning(MatchData.getLockout()))
            runCommands(server);
    }

    private static boolean runsOn(CommandRunMode mode) {
        SessionData.Lobby lobby = SessionData.lobby();
        // The mode name is upper-cased before valueOf, so "match_start" reads as MATCH_START; a
        // name with no matching constant throws.
        return lobby != null && CommandRunMode.valueOf(lobby.commandRunMode().toUpperCase(Locale.ROOT)) == mode;
    }

    private static void runCommands(MinecraftServer server) {
        commandsRun = true;
        // Reached only after runsOn found a lobby.
        for (String command : SessionData.lobby().commands()) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
        }
    }
}
