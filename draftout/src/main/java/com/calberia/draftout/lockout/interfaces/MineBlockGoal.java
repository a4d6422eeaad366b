package com.calberia.draftout.lockout.interfaces;

import com.calberia.draftout.lockout.Goal;
import com.calberia.draftout.lockout.texture.CycleItemTexturesProvider;

/** Completed when its player mines a block whose item is one of {@link #getItems()}. */
public abstract class MineBlockGoal extends Goal implements CycleItemTexturesProvider {
    /**
     * The icon cycles through the same items that complete the goal.
     */
    public MineBlockGoal(String id, String data) {
        super(id, data);
    }
}
