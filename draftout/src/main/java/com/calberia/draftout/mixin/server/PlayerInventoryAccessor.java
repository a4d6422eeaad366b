/*
 * Gives other code direct access to an Inventory's private main item list and its equipment
 * holder, reaching the stored stacks without going through Inventory's own methods.
 */
package com.calberia.draftout.mixin.server;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Inventory.class)
public interface PlayerInventoryAccessor {
    @Accessor
    NonNullList<ItemStack> getItems();

    @Accessor
    EntityEquipment getEquipment();
}
