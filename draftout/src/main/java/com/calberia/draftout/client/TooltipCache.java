/*
 * Caches tooltip lines in a synchronized weak map keyed by goal, completion flag and completion
 * time. The line builder runs only on a miss. Any change to those three values, such as completing
 * the goal, misses and builds fresh lines.
 */
package com.calberia.draftout.client;

import com.calberia.draftout.lockout.Goal;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/** The tooltip lines of the goals on the board, made once per goal and state. */
public final class TooltipCache {
    private record Key(Goal goal, boolean completed, long completedAtMs) {
    }

    private static final Map<Key, List<Component>> CACHE = new WeakHashMap<>();

    private TooltipCache() {
    }

    public static synchronized List<Component> get(Goal goal, Function<Goal, List<Component>> lines) {
        return CACHE.computeIfAbsent(new Key(goal, goal.isCompleted(), goal.getCompletedAtMs()), key -> lines.apply(goal));
    }

    public static synchronized void clearCache() {
        CACHE.clear();
    }
}
