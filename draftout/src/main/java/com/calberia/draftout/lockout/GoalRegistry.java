/*
 * Singleton registry mapping each goal id to a factory, plus an optional data generator for goals
 * whose data varies. All registration happens in the private constructor. newGoal passes both the
 * id and the data to the factory, and an unknown id throws IllegalArgumentException.
 */
package com.calberia.draftout.lockout;

import com.calberia.draftout.Lockout;
import com.calberia.draftout.lockout.goals.misc.PearlThroughNetherPortalGoal;
import com.calberia.draftout.lockout.goals.mine.MineMobSpawnerGoal;
import com.calberia.draftout.lockout.goals.status_effect.GetNStatusEffectsGoal;
import com.calberia.draftout.lockout.goals.tame_animal.TameNautilusGoal;
import com.calberia.draftout.lockout.goals.tame_animal.TameWolfGoal;
import com.calberia.draftout.lockout.goals.wear_armor.WearUniqueArmorGoal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

/** Every goal a board can hold, by the id of its lang key {@code goal.draftout.<id>.name}. */
public class GoalRegistry {
    public static final GoalRegistry INSTANCE = new GoalRegistry();

    /**
     * Insertion order is kept, so getRegisteredGoals, and with it the board builder's picker,
     * follows registration order.
     */
    private final Map<String, BiFunction<String, String, Goal>> factories = new LinkedHashMap<>();
    private final Map<String, GoalDataGenerator> dataGenerators = new HashMap<>();

    private GoalRegistry() {
        register("tame_wolf", TameWolfGoal::new);
        register("tame_nautilus", TameNautilusGoal::new);
        register("wear_unique_armor", WearUniqueArmorGoal::new);
        register("mine_mob_spawner", MineMobSpawnerGoal::new);
        register("pearl_through_nether_portal", PearlThroughNetherPortalGoal::new);
        // The amount is drawn from 3, 4 or 5 (upper bound exclusive) and stored as a string for
        // GetNStatusEffectsGoal to parse.
        register("get_n_status_effects_at_once", GetNStatusEffectsGoal::new,
                dyes -> String.valueOf(Lockout.random.nextInt(3, 6)));
    }

    private void register(String id, BiFunction<String, String, Goal> factory) {
        this.factories.put(id, factory);
    }

    private void register(String id, BiFunction<String, String, Goal> factory, GoalDataGenerator dataGenerator) {
        this.register(id, factory);
        this.dataGenerators.put(id, dataGenerator);
    }

    public List<String> getRegisteredGoals() {
        // Returns a fresh list, so callers cannot change the registry through it.
        return new ArrayList<>(this.factories.keySet());
    }

    public Optional<GoalDataGenerator> getDataGenerator(String id) {
        // Goals without a generator give an empty Optional.
        return Optional.ofNullable(this.dataGenerators.get(id));
    }

    public Goal newGoal(String id, String data) {
        BiFunction<String, String, Goal> factory = this.factories.get(id);
        if (factory == null) throw new IllegalArgumentException("Unknown goal: " + id);
        return factory.apply(id, data);
    }
}
