// Stand-in for Minecraft's Inventory: only what draftout uses.
// The main slots and the equipment, as draftout reads them.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Slots 0 to 35 are the main ones (0 to 8 the hotbar), 36 to 39 the armour from feet up, 40 the off hand. */
public class Inventory {
    private static final List<EquipmentSlot> EQUIPMENT_SLOTS =
            List.of(EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND);

    private final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    private final EntityEquipment equipment;
    private int selected;

    public Inventory(EntityEquipment equipment) {
        this.equipment = equipment;
    }

    public int getSelectedSlot() {
        return this.selected;
    }

    public void setSelectedSlot(int slot) {
        // No range check in this stub; Minecraft rejects a slot outside the hotbar.
        this.selected = slot;
    }

    public ItemStack getItem(int slot) {
        return slot < this.items.size() ? this.items.get(slot) : this.equipment.get(EQUIPMENT_SLOTS.get(slot - this.items.size()));
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot < this.items.size()) {
            this.items.set(slot, stack);
        } else {
            this.equipment.set(EQUIPMENT_SLOTS.get(slot - this.items.size()), stack);
        }
    }

    /** The host saves nothing: a change needs no mark. */
    public void setChanged() {
    }
}
