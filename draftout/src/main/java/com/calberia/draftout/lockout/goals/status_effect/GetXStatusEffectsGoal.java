/*
 * Gives every status-effect count goal the same translation key and one name argument, the
 * required amount, while subclasses supply the amount and the texture.
 */
package com.calberia.draftout.lockout.goals.status_effect;

import com.calberia.draftout.lockout.Goal;
import com.calberia.draftout.lockout.interfaces.RequiresAmount;
import com.calberia.draftout.lockout.texture.TextureProvider;

public abstract class GetXStatusEffectsGoal extends Goal implements RequiresAmount, TextureProvider {

    public GetXStatusEffectsGoal(String id, String data) {
        super(id, data);
    }

    @Override
    public String getGoalTranslationKey() {
        return "goal.draftout.get_n_status_effects_at_once.name";
    }

    @Override
    public Object[] getGoalNameArgs() {
        // The amount from RequiresAmount is the only argument passed for formatting the translated
        // name.
        return new Object[] { getAmount() };
    }

}
