package com.calberia.draftout;

/** Runs a call at most once per interval; calls in between are dropped. */
public class Throttler {
    private final int intervalMs;
    /**
     * Long.MIN_VALUE marks that no call has run yet, so the first call always runs.
     */
    private long lastCallMs = Long.MIN_VALUE;

    public Throttler(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    public synchronized void call(Runnable action) {
        long now = System.currentTimeMillis();
        // A call exactly intervalMs after the last one that ran is let through.
        if (this.lastCallMs != Long.MIN_VALUE && now - this.lastCallMs < this.intervalMs) return;
        this.lastCallMs = now;
        action.run();
    }

    /** Lets the next call through at once. */
    public synchronized void reset() {
        this.lastCallMs = Long.MIN_VALUE;
    }
}
