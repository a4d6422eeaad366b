/*
 * Starts the mods through TestWorld, then looks up seven standardization rules in the game rule
 * registry and checks that each one defaults to false, so each stays off unless something sets it.
 */
package com.calberia.draftout.match;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.calberia.draftout.TestWorld;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class DraftoutGamerulesTest {
    @Test
    void theModsInitializerRegistersTheSevenRulesOffByDefault() throws Exception {
        TestWorld.startMods();

        for (String name : List.of("villager_trades", "container_loot_order", "pillager_captain_spawns",
                "mob_equipment_drops", "leather_drops", "ore_drops", "seed_drops")) {
            // The bare name doubles as the assertion message, so a failing check names its rule.
            var rule = BuiltInRegistries.GAME_RULE.getValue(Identifier.parse("standardized_" + name));
            assertEquals(false, rule.defaultValue(), name);
        }
    }
}
