package com.calberia.draftout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class HelpersTest {
    @Test
    void theThrottlerLetsOneCallThroughAnIntervalUntilReset() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        Throttler throttler = new Throttler(500);
        throttler.call(calls::incrementAndGet);
        throttler.call(calls::incrementAndGet);
        assertEquals(1, calls.get());
        throttler.reset();
        throttler.call(calls::incrementAndGet);
        assertEquals(2, calls.get());
        Thread.sleep(600);
        throttler.call(calls::incrementAndGet);
        assertEquals(3, calls.get());
    }

    @Test
    void theDebouncerRunsOnceAfterTheCallsStopAndNotWhenCancelled() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        Debouncer debouncer = new Debouncer(500);
        for (int i = 0; i < 5; i++) {
            debouncer.call(calls::incrementAndGet);
            Thread.sleep(20);
        }
        assertEquals(0, calls.get());
        Thread.sleep(900);
        assertEquals(1, calls.get());
        debouncer.call(calls::incrementAndGet);
        debouncer.cancel();
        Thread.sleep(700);
        assertEquals(1, calls.get());
    }

    @Test
    void timersAndTimeSince() {
        assertEquals("00:00", Utility.msToTimer(999, 0));
        assertEquals("01:05", Utility.msToTimer(65_000, 0));
        assertEquals("1:00:01.25", Utility.msToTimer(3_601_250, 2));
        assertEquals("-00:05", Utility.msToTimer(-5_000, 0));

        long now = System.currentTimeMillis();
        assertEquals("Just now", Utility.timeSince(now - 30_000).getString());
        assertEquals("5m ago", Utility.timeSince(now - 5 * 60_000 - 1000).getString());
        assertEquals("3h ago", Utility.timeSince(now - 3 * 3_600_000L - 1000).getString());
        assertEquals("2mo ago", Utility.timeSince(now - 61 * 86_400_000L).getString());
        assertEquals("1y ago", Utility.timeSince(now - 400 * 86_400_000L).getString());
    }
}
