// Stand-in for Minecraft's Mob: only what draftout uses.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private long lootTableSeed;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** The seed its death loot rolls with. */
    public long getLootTableSeed() {
        return this.lootTableSeed;
    }

    /** Drops what the mob holds and wears; which drops is the host's roll. */
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource damageSource, boolean killedByPlayer) {
    }
}
