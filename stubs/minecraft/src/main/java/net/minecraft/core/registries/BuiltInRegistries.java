// Stand-in for Minecraft's BuiltInRegistries: only what draftout uses.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.gamerules.GameRule;

public final class BuiltInRegistries {
    /**
     * Each of these starts empty, unlike the game's, which already hold the vanilla entries.
     */
    public static final Registry<GameRule<?>> GAME_RULE = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>();

    private BuiltInRegistries() {
    }
}
