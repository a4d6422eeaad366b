package com.calberia.draftout.match;

/**
 * How players are split into teams for a match.
 */
public enum TeamsMode {
    /**
     * Custom team settings
     */
    CUSTOM,
    /**
     * Everyone on one team :)
     */
    SINGLE,
}
