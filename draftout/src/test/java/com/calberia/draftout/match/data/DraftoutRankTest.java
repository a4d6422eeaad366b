/*
 * Checks that elo maps to the highest rank whose threshold it reaches, clamped at both ends, and
 * that next steps up the ladder until WARDEN, which has nothing above it.
 */
package com.calberia.draftout.match.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DraftoutRankTest {
    @Test
    void eloPicksTheHighestRankReached() {
        // Negative elo still gives the lowest rank; 99 and 100 pin the first step, while 1999 and
        // 2000 pin the step to WARDEN.
        assertEquals(DraftoutRank.SILVERFISH_1, DraftoutRank.getFromElo(-40));
        assertEquals(DraftoutRank.SILVERFISH_1, DraftoutRank.getFromElo(99));
        assertEquals(DraftoutRank.SILVERFISH_2, DraftoutRank.getFromElo(100));
        assertEquals(DraftoutRank.GUARDIAN_2, DraftoutRank.getFromElo(1999));
        assertEquals(DraftoutRank.WARDEN, DraftoutRank.getFromElo(2000));
        assertEquals(DraftoutRank.WARDEN, DraftoutRank.getFromElo(5000));
    }

    @Test
    void nextStopsAtWarden() {
        assertEquals(DraftoutRank.VEX_1, DraftoutRank.SLIME_5.next());
        assertNull(DraftoutRank.WARDEN.next());
    }
}
