// Stand-in for Fabric API's ServerEntityEvents: only what draftout uses.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class ServerEntityEvents {
    /**
     * Fabric's entity load and unload events are absent here.
     */
    public static final Event<EquipmentChange> EQUIPMENT_CHANGE = new Event<>(listeners -> (entity, slot, previous, next) ->
            listeners.forEach(listener -> listener.onChange(entity, slot, previous, next)));

    private ServerEntityEvents() {
    }

    public interface EquipmentChange {
        void onChange(LivingEntity entity, EquipmentSlot slot, ItemStack previous, ItemStack next);
    }
}
