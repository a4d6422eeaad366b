// Stand-in for Minecraft's Pillager: only what draftout uses.
package net.minecraft.world.entity.monster.illager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.level.Level;

public class Pillager extends PatrollingMonster {
    public Pillager(EntityType<?> type, Level level) {
        super(type, level);
    }
}
