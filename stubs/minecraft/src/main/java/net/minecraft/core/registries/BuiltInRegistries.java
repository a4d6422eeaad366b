// Stand-in for Minecraft's BuiltInRegistries: only what draftout uses.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.gamerules.GameRule;

public final class BuiltInRegistries {
    public static final Registry<GameRule<?>> GAME_RULE = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();

    private BuiltInRegistries() {
    }
}
