package com.calberia.draftout.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import oshi.util.tuples.Pair;

/** The board being built in the board builder: its title, size and (goal id, data) slots, and whether a lobby uses it. */
public class BoardBuilderData {
    public static final BoardBuilderData INSTANCE = new BoardBuilderData();
    private static final int MIN_SIZE = 1;
    private static final int MAX_SIZE = 7;

    @Getter
    @Setter
    private String title = "";
    private int size = 5;
    /**
     * Starts as 25 empty slots, matching the default size of 5.
     */
    private List<Pair<String, String>> goals = new ArrayList<>(Collections.nCopies(25, null));
    @Getter
    @Setter
    private boolean selected = false;

    public int size() {
        return this.size;
    }

    /** Resizes the board, keeping the goals that still fit in reading order. */
    public void setSize(int size) {
        // Sizes outside 1 to 7 are clamped. Shrinking from 5 to 3 keeps goals 0 to 8 by index, so
        // goals move to other rows.
        int newSize = Math.clamp(size, MIN_SIZE, MAX_SIZE);
        List<Pair<String, String>> resized = new ArrayList<>(Collections.nCopies(newSize * newSize, null));
        for (int i = 0; i < Math.min(this.goals.size(), resized.size()); i++) resized.set(i, this.goals.get(i));
        this.size = newSize;
        this.goals = resized;
    }

    /** The slots in reading order; an empty slot is null. */
    public List<Pair<String, String>> getGoals() {
        return this.goals;
    }

    public void setGoal(int index, Pair<String, String> goal) {
        this.goals.set(index, goal);
    }

    public void clear() {
        // Keeps the size; every slot becomes empty.
        this.goals = new ArrayList<>(Collections.nCopies(this.size * this.size, null));
    }

    public void load(String title, int size, List<Pair<String, String>> goals) {
        this.title = title;
        // Size and list are taken as given. The list is copied, so later changes to the caller's
        // list don't reach the builder.
        this.size = size;
        this.goals = new ArrayList<>(goals);
    }
}
