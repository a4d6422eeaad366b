package com.calberia.draftout;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs a call once the calls have stopped for an interval; each call restarts the wait. */
public class Debouncer {
    /**
     * One daemon thread is shared by every debouncer, so actions run off the caller's thread and
     * never keep the game from exiting.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Draftout debouncer");
        thread.setDaemon(true);
        return thread;
    });

    private final int delayMs;
    private ScheduledFuture<?> pending;

    public Debouncer(int delayMs) {
        this.delayMs = delayMs;
    }

    public synchronized void call(Runnable action) {
        // Cancelling first means only the latest action runs; an action already running is not
        // interrupted.
        this.cancel();
        this.pending = SCHEDULER.schedule(action, this.delayMs, TimeUnit.MILLISECONDS);
    }

    /** Drops the waiting call, if any. */
    public synchronized void cancel() {
        if (this.pending != null) this.pending.cancel(false);
        this.pending = null;
    }
}
