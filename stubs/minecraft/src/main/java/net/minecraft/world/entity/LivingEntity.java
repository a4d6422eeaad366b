// Stand-in for Minecraft's LivingEntity: only what draftout uses.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    protected final EntityEquipment equipment = new EntityEquipment();
    private float health = 20.0F;
    private float absorptionAmount;
    private int arrowCount;
    private int stingerCount;
    private @Nullable BlockPos sleepingPos;
    public int deathTime;
    public int hurtTime;
    public int hurtDuration;
    public float yBodyRot;
    private float yHeadRot;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** Puts on or takes in hand; on a server the host tells Fabric's listeners of the change. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack previous = this.equipment.set(slot, stack);
        if (this.level() instanceof ServerLevel)
            ServerEntityEvents.EQUIPMENT_CHANGE.invoker().onChange(this, slot, previous, stack);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return this.equipment.get(slot);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return this.activeEffects.values();
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Replaces any effect of the same kind and returns true; Minecraft also checks whether the
        // entity can take it and merges it with an active one.
        this.activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeAllEffects() {
        boolean removed = !this.activeEffects.isEmpty();
        this.activeEffects.clear();
        return removed;
    }

    public float getHealth() {
        return this.health;
    }

    public void setHealth(float health) {
        // Stored as given; Minecraft clamps health between 0 and the maximum.
        this.health = health;
    }

    public boolean isDeadOrDying() {
        return this.health <= 0.0F;
    }

    /** Dies: on a server it drops its loot; the host keeps no record of who hit it. */
    public void die(DamageSource damageSource) {
        if (this.level() instanceof ServerLevel level) this.dropCustomDeathLoot(level, damageSource, false);
    }

    /** Drops what it holds and wears: a living entity other than a mob drops nothing. */
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource damageSource, boolean killedByPlayer) {
    }

    public void setAbsorptionAmount(float absorptionAmount) {
        // Stored as given; Minecraft clamps it between 0 and the maximum absorption.
        this.absorptionAmount = absorptionAmount;
    }

    public void setArrowCount(int arrowCount) {
        this.arrowCount = arrowCount;
    }

    public void setStingerCount(int stingerCount) {
        this.stingerCount = stingerCount;
    }

    /** The host has no item use: nothing is being used. */
    public void stopUsingItem() {
    }

    @Override
    public float getYHeadRot() {
        return this.yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public Optional<BlockPos> getSleepingPos() {
        return Optional.ofNullable(this.sleepingPos);
    }

    public boolean isSleeping() {
        return this.sleepingPos != null;
    }

    public void startSleeping(BlockPos pos) {
        // Only records the bed; Minecraft also sets the sleeping pose and position.
        this.sleepingPos = pos;
    }

    public void stopSleeping() {
        this.sleepingPos = null;
    }
}
