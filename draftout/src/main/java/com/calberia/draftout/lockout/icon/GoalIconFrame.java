package com.calberia.draftout.lockout.icon;

/** One still frame of a goal's icon, for goals whose board icon changes over time. */
public record GoalIconFrame(GoalIconRenderer renderer) {
    /**
     * Same as the constructor, for shorter call sites.
     */
    public static GoalIconFrame of(GoalIconRenderer renderer) {
        return new GoalIconFrame(renderer);
    }
}
