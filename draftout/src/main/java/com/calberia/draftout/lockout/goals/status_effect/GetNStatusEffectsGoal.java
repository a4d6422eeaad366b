/*
 * A status-effects goal whose amount is its data string, parsed once in the constructor; data "4"
 * gives 4. Data that is not a number makes construction throw NumberFormatException, which the
 * board builder reports as invalid data. The icon is a texture of its own, so no item stack is
 * given.
 */
package com.calberia.draftout.lockout.goals.status_effect;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/** The status-effects goal, its amount in its data: a number, read when the goal is made. */
public class GetNStatusEffectsGoal extends GetXStatusEffectsGoal {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("draftout", "textures/goal/status_effect/get_n_status_effects_at_once.png");

    private final int amount;

    public GetNStatusEffectsGoal(String id, String data) {
        super(id, data);
        this.amount = Integer.parseInt(data);
    }

    @Override
    public int getAmount() {
        return this.amount;
    }

    @Override
    public @Nullable ItemStack getTextureItemStack() {
        return null;
    }

    @Override
    public Identifier getTextureIdentifier() {
        return TEXTURE;
    }
}
