// Stand-in for Minecraft's Projectile: only what draftout uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

public abstract class Projectile extends Entity {
    private @Nullable Entity owner;

    protected Projectile(EntityType<?> type, Level level) {
        super(type, level);
    }

    public @Nullable Entity getOwner() {
        return this.owner;
    }

    public void setOwner(@Nullable Entity owner) {
        this.owner = owner;
    }

    /**
     * Abstract here; Minecraft's own dispatches to entity and block handlers.
     */
    public abstract void onHit(HitResult result);
}
