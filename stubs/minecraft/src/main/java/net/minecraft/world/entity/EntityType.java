// Stand-in for Minecraft's EntityType: only what draftout uses.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class EntityType<T extends Entity> {
    public static final EntityType<Entity> WOLF = register("wolf");
    public static final EntityType<Entity> NAUTILUS = register("nautilus");
    public static final EntityType<Entity> ENDER_DRAGON = register("ender_dragon");
    public static final EntityType<Entity> COW = register("cow");
    public static final EntityType<Entity> ZOMBIE = register("zombie");
    public static final EntityType<Entity> PILLAGER = register("pillager");
    public static final EntityType<Entity> PLAYER = register("player");
    public static final EntityType<Entity> ENDER_PEARL = register("ender_pearl");

    /** How often a watcher hears of the entity's moves, in ticks: the host sends every tick. */
    public int updateInterval() {
        return 1;
    }

    /** Whether watchers are told how the entity moves, not only where it is. */
    public boolean trackDeltas() {
        // True for every type here; in Minecraft some types turn it off.
        return true;
    }

    private static <T extends Entity> EntityType<T> register(String id) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, new EntityType<>());
    }
}
