package com.calberia.draftout.lockout.interfaces;

import com.calberia.draftout.lockout.Goal;

import java.util.List;

import net.minecraft.world.entity.EntityType;

/** Completed when its player tames an animal of one of {@link #getAnimals()}. */
public abstract class TameAnimalGoal extends Goal {
    public TameAnimalGoal(String id, String data) {
        super(id, data);
    }

    /**
     * Taming an animal of any one of these types is enough.
     */
    public abstract List<EntityType<?>> getAnimals();
}
