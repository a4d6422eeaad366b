package com.calberia.draftout;

import com.calberia.draftout.client.LockoutBoard;
import com.calberia.draftout.lockout.Goal;
import com.calberia.draftout.websocket.ServerConnection;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import lombok.Getter;

import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A running race: the board, the teams and who plays for which, and when it starts. */
public class Lockout {
    private static final Logger LOGGER = LoggerFactory.getLogger("draftout");

    public static final Random random = new Random();

    @Getter
    private final LockoutBoard board;
    @Getter
    private final List<LockoutTeam> teams;
    @Getter
    private final Map<UUID, LockoutTeam> playerTeams;
    @Getter
    private final long startTimeMillis;

    public Lockout(LockoutBoard board, List<LockoutTeam> teams, Map<UUID, LockoutTeam> playerTeams, long startTimeMillis) {
        this.board = board;
        this.teams = teams;
        this.playerTeams = playerTeams;
        this.startTimeMillis = startTimeMillis;
    }

    public static boolean exists(@Nullable Lockout lockout) {
        return lockout != null;
    }

    /**
     * A lockout that exists but whose start time is still ahead is not running.
     */
    public static boolean isLockoutRunning(@Nullable Lockout lockout) {
        return exists(lockout) && lockout.hasStarted();
    }

    public boolean hasStarted() {
        // The start is inclusive: at exactly startTimeMillis the race has begun.
        return System.currentTimeMillis() >= this.startTimeMillis;
    }

    /** Time since the start, in ms; negative during the countdown. */
    public long getTimer() {
        return System.currentTimeMillis() - this.startTimeMillis;
    }

    public @Nullable LockoutTeam getPlayerTeam(UUID player) {
        return this.playerTeams.get(player);
    }

    /** Marks the goal completed by the player's team, at the current time of the race, and tells the backend; a completed goal stays so. */
    public void completeGoal(Goal goal, ServerPlayer player) {
        LockoutTeam team = this.getPlayerTeam(player.getUUID());
        // Players with no team are ignored, and the first team to complete a goal keeps it.
        if (goal.isCompleted() || team == null) return;
        goal.setCompleted(true, team, player.getUUID());
        // Taken from getTimer, so a goal completed during the countdown gets a negative time.
        goal.setCompletedAtMs(this.getTimer());
        // The backend is told the goal's position in the board's goal list.
        ServerConnection.getInstance().sendGoalCompleted(this.board.getGoals().indexOf(goal));
    }

    public static void error(String message, Throwable throwable) {
        LOGGER.error(message, throwable);
    }

    public static void error(Exception exception) {
        LOGGER.error(exception.getMessage(), exception);
    }
}
