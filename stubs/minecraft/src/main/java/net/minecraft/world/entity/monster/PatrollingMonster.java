// Stand-in for Minecraft's PatrollingMonster: only what draftout uses.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class PatrollingMonster extends Mob {
    private boolean patrolLeader;

    public PatrollingMonster(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean isPatrolLeader() {
        return this.patrolLeader;
    }

    /** Sets the new mob up; whether it leads a patrol is the host's roll. */
    public void finalizeSpawn(ServerLevelAccessor level, EntitySpawnReason spawnReason) {
    }
}
