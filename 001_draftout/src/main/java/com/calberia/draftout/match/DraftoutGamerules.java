/*
 * Registers two boolean game rules in the built-in game rule registry while the class is being
 * initialized. Both are in the miscellaneous category, are off by default and need no feature
 * flags.
 */
package com.calberia.draftout.match;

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
    /**
     * The lambda maps the rule's boolean value to 1 when true and 0 when false.
     */
    public static final GameRule<Boolean> STANDARDIZED_VILLAGER_TRADES = Registry.register(
            BuiltInRegistries.GAME_RULE, "standardized_villager_trades",
            new GameRule<>(GameRuleCategory.MISC, GameRuleType.BOOL, BoolArgumentType.bool(), GameRuleTypeVisitor::visitBoolean, Codec.BOOL, b -> b ? 1 : 0, false, FeatureFlagSet.of()));


    public static final GameRule<Boolean> STANDARDIZED_CONTAINER_LOOT_ORDER = Registry.register(
            BuiltInRegistries.GAME_RULE, "standardized_container_loot_order",
            new GameRule<>(GameRuleCategory.MISC, GameRuleType.BOOL, BoolArgumentType.bool(), GameRuleTypeVisitor::visitBoolean, Codec.BOOL, b -> b ? 1 : 0, false, FeatureFlagSet.of()));

    /**
     * The body is empty, but calling this static method makes Java initialize the class, which
     * runs both registrations above.
     */
    public static void initialize() {

    }
}
