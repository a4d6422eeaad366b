// Stand-in for Minecraft's PatrollingMonster: only what draftout uses.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class PatrollingMonster extends Mob {
    private static final float LEADER_CHANCE = 0.06F;

    private boolean patrolLeader;

    public PatrollingMonster(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean isPatrolLeader() {
        return this.patrolLeader;
    }

    /** Sets the new mob up: it leads a patrol when its roll comes under the chance, and a leader wears the banner. */
    public void finalizeSpawn(ServerLevelAccessor level, EntitySpawnReason spawnReason) {
        // The spawn reason is ignored here; Minecraft rolls for a leader only for some spawn
        // reasons.
        if (level.getLevel().getRandom().nextFloat() < LEADER_CHANCE) {
            this.patrolLeader = true;
        }
        if (this.isPatrolLeader()) {
            this.setItemSlot(EquipmentSlot.HEAD, Items.WHITE_BANNER.getDefaultInstance());
        }
    }
}
