// Stand-in for Minecraft's Mule: only what draftout uses.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Mule extends Mob {
    public Mule(EntityType<?> type, Level level) {
        super(type, level);
    }
}
