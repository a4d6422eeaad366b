/*
 * Base for goals completed by what the player wears. A subclass decides through satisfiedBy on the
 * player's inventory. The icon comes from the cycling item textures, so no single item stack is
 * returned.
 */
package com.calberia.draftout.lockout.interfaces;

import com.calberia.draftout.lockout.Goal;
import com.calberia.draftout.lockout.texture.CycleItemTexturesProvider;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/** Completed when what its player wears satisfies {@link #satisfiedBy(Inventory)}. */
public abstract class WearArmorGoal extends Goal implements CycleItemTexturesProvider {
    public WearArmorGoal(String id, String data) {
        super(id, data);
    }

    public abstract boolean satisfiedBy(Inventory playerInventory);

    @Override
    public @Nullable ItemStack getTextureItemStack() {
        return null;
    }
}
