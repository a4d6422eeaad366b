package com.calberia.draftout.client;

import com.calberia.draftout.lockout.Goal;
import com.calberia.draftout.lockout.GoalRegistry;

import java.util.List;

import lombok.Getter;

import oshi.util.tuples.Pair;

/** A square board of goals, made from (goal id, data) pairs in reading order. */
public class LockoutBoard {
    @Getter
    private final List<Goal> goals;

    public LockoutBoard(List<Pair<String, String>> goals) {
        // The goal list is unmodifiable.
        this.goals = goals.stream().map(goal -> GoalRegistry.INSTANCE.newGoal(goal.getA(), goal.getB())).toList();
    }

    /** The number of goals along a side. */
    public int size() {
        // Rounds the square root, so 25 goals give 5. A count that isn't square gives the nearest
        // side, so 24 gives 5.
        return (int) Math.round(Math.sqrt(this.goals.size()));
    }
}
