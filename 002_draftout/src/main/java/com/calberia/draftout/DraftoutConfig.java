package com.calberia.draftout;

/** The player's settings for the mod. */
public class DraftoutConfig {
    private static final DraftoutConfig INSTANCE = new DraftoutConfig();

    /** How long a goal icon that cycles shows each texture, in ms. */
    public int cycleSpeed = 1000;

    public static DraftoutConfig getInstance() {
        return INSTANCE;
    }
}
