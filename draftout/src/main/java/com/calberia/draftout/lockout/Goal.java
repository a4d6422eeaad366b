/*
 * Base of every board goal. It holds the registry id and raw data string, fixed at construction,
 * and the completion state. The display name comes from the key goal.draftout.<id>.name, filled
 * with whatever arguments a subclass returns. completedAtMs starts at -1 and is set separately
 * from setCompleted.
 */
package com.calberia.draftout.lockout;

import com.calberia.draftout.I18N;
import com.calberia.draftout.LockoutTeam;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public abstract class Goal {
    @Getter
    private final String id;
    @Getter
    private final String data;
    @Getter
    private boolean completed = false;
    @Getter
    private @Nullable LockoutTeam completedTeam;
    @Getter
    private @Nullable UUID completedBy;
    @Getter
    @Setter
    private long completedAtMs = -1;

    public Goal(String id, String data) {
        this.id = id;
        this.data = data;
    }

    /** The item the board shows for this goal, or null where it draws its own texture. */
    public abstract @Nullable ItemStack getTextureItemStack();

    public String getGoalTranslationKey() {
        return "goal.draftout." + this.id + ".name";
    }

    public Object[] getGoalNameArgs() {
        return new Object[0];
    }

    public Component getGoalName() {
        return I18N.of(this.getGoalTranslationKey(), this.getGoalNameArgs());
    }

    /**
     * Marking a goal not completed clears the team and the player whatever is passed;
     * completedAtMs is left unchanged.
     */
    public void setCompleted(boolean completed, @Nullable LockoutTeam team, @Nullable UUID player) {
        this.completed = completed;
        this.completedTeam = completed ? team : null;
        this.completedBy = completed ? player : null;
    }
}
