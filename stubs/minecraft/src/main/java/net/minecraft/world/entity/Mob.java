// Stand-in for Minecraft's Mob: only what draftout uses.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    /** How worn a dropped item may come out, in damage: the host's items have no durability of their own. */
    private static final int MAX_WEAR = 64;

    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private long lootTableSeed;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** The seed its death loot rolls with. */
    public long getLootTableSeed() {
        return this.lootTableSeed;
    }

    public void setDropChance(EquipmentSlot slot, float dropChance) {
        this.dropChances.put(slot, dropChance);
    }

    /** Drops, worn by a roll, each item it holds or wears whose roll comes under its slot's chance. */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource damageSource, boolean killedByPlayer) {
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            ItemStack itemStack = this.getItemBySlot(slot);
            float dropChance = this.dropChances.getOrDefault(slot, 0.0F);
            if (!itemStack.isEmpty() && level.getRandom().nextFloat() < dropChance) {
                itemStack.setDamageValue(level.getRandom().nextInt(MAX_WEAR));
                // Unlike Minecraft, which also spawns the dropped item into the world, this stub
                // only empties the slot.
                this.setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }
}
