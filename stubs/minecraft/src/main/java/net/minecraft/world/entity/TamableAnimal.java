// Stand-in for Minecraft's TamableAnimal: only what draftout uses.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Its tame does nothing in this stub, while Minecraft's records the player as the owner.
 */
public class TamableAnimal extends Mob {
    public TamableAnimal(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** The player makes the animal theirs; what that changes in its AI is the host's. */
    public void tame(Player player) {
    }
}
