/*
 * Defines seven boolean game rules, all defaulting to false, and registers each into the built-in
 * game rule registry. Registration happens in the static field initializers, so it runs once, the
 * first time the class is loaded. The empty initialize method exists so that startup code can
 * trigger that class load at a chosen point, before anything reads the rules.
 */
package com.calberia.draftout.match;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;
import net.minecraft.world.level.gamerules.GameRuleType;
import net.minecraft.world.level.gamerules.GameRuleTypeVisitor;

public class DraftoutGamerules {
    public static final GameRule<Boolean> STANDARDIZED_VILLAGER_TRADES =
            register("standardized_villager_trades", GameRuleCategory.MISC, BoolArgumentType.bool(), false);

    public static final GameRule<Boolean> STANDARDIZED_CONTAINER_LOOT_ORDER =
            register("standardized_container_loot_order", GameRuleCategory.MISC, BoolArgumentType.bool(), false);

    public static final GameRule<Boolean> STANDARDIZED_PILLAGER_CAPTAIN_SPAWNS =
            register("standardized_pillager_captain_spawns", GameRuleCategory.MISC, BoolArgumentType.bool(), false);

    public static final GameRule<Boolean> STANDARDIZED_MOB_EQUIPMENT_DROPS =
            register("standardized_mob_equipment_drops", GameRuleCategory.MISC, BoolArgumentType.bool(), false);

    public static final GameRule<Boolean> STANDARDIZED_LEATHER_DROPS =
            register("standardized_leather_drops", GameRuleCategory.MISC, BoolArgumentType.bool(), false);

    public static final GameRule<Boolean> STANDARDIZED_ORE_DROPS =
            register("standardized_ore_drops", GameRuleCategory.MISC, BoolArgumentType.bool(), false);

    public static final GameRule<Boolean> STANDARDIZED_SEED_DROPS =
            register("standardized_seed_drops", GameRuleCategory.MISC, BoolArgumentType.bool(), false);

    /**
     * Builds a BOOL-typed rule that is read and written through Codec.BOOL, dispatches visitors to
     * visitBoolean, and maps its value to the integer 1 or 0. The empty FeatureFlagSet means no
     * feature flag is needed to enable it. The name is passed as a bare string with no namespace
     * written into it.
     */
    private static GameRule<Boolean> register(
            String name,
            GameRuleCategory category,
            ArgumentType<Boolean> argumentType,
            boolean defaultValue
    ) {
        return Registry.register(
                BuiltInRegistries.GAME_RULE,
                name,
                new GameRule<>(category, GameRuleType.BOOL, argumentType, GameRuleTypeVisitor::visitBoolean,
                        Codec.BOOL, b -> b ? 1 : 0, defaultValue, FeatureFlagSet.of())
        );
    }

    public static void initialize() {}
}
