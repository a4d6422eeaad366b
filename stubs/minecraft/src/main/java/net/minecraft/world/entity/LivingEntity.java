// Stand-in for Minecraft's LivingEntity: only what draftout uses.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    protected final EntityEquipment equipment = new EntityEquipment();

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** Puts on or takes in hand; on a server the host tells Fabric's listeners of the change. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack previous = this.equipment.set(slot, stack);
        if (this.level() instanceof ServerLevel)
            ServerEntityEvents.EQUIPMENT_CHANGE.invoker().onChange(this, slot, previous, stack);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return this.activeEffects.values();
    }

    public boolean addEffect(MobEffectInstance effect) {
        this.activeEffects.put(effect.getEffect(), effect);
        return true;
    }
}
