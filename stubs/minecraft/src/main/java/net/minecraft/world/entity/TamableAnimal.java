// Stand-in for Minecraft's TamableAnimal: only what draftout uses.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class TamableAnimal extends Mob {
    private @Nullable UUID owner;

    public TamableAnimal(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void tame(Player player) {
        this.owner = player.getUUID();
    }

    public @Nullable UUID getOwnerReference() {
        return this.owner;
    }
}
