// Stand-in for Minecraft's Cow: only what draftout uses.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Cow extends Mob {
    public Cow(EntityType<?> type, Level level) {
        super(type, level);
    }
}
