package com.calberia.draftout.lockout.goals.misc;

import com.calberia.draftout.lockout.Goal;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Completed when an ender pearl its player threw carries them between the Overworld and the Nether. */
public class PearlThroughNetherPortalGoal extends Goal {
    public PearlThroughNetherPortalGoal(String id, String data) {
        super(id, data);
    }

    @Override
    public ItemStack getTextureItemStack() {
        // Drawn as a plain ender pearl; each call makes a fresh default stack.
        return Items.ENDER_PEARL.getDefaultInstance();
    }
}
