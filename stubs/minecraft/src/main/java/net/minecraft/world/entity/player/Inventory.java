// Stand-in for Minecraft's Inventory: the main slots and the equipment, as draftout reads them.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    private final EntityEquipment equipment;

    public Inventory(EntityEquipment equipment) {
        this.equipment = equipment;
    }
}
