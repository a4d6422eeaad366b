/*
 * Checks two server-side changes that depend on being in a match world: the crash report hides the
 * world seed and the publish command is refused only during a match, and a spectator opening a
 * loot container unpacks its loot table. Each test gets a new TestWorld seeded 99, and the match
 * state is ended after every test.
 */
package com.calberia.draftout.mixin.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calberia.draftout.TestWorld;

import java.util.UUID;

import net.minecraft.SystemReport;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.commands.PublishCommand;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MatchWorldMixinsTest {
    /**
     * The seed 99 is the value the system report shows outside a match.
     */
    private final TestWorld world = new TestWorld(99);

    @AfterEach
    void end() {
        // Match state outlives the test instance, so it is ended after each test whether or not
        // one was started.
        TestWorld.endMatch();
    }

    @Test
    void theSeedIsRedactedAndPublishRefusedOnlyInAMatchWorld() {
        assertEquals("99", world.server.fillSystemReport(new SystemReport()).getDetail("World Seed"));
        // Publish returns 1 when it opens the world and 0 when it refuses.
        assertEquals(1, PublishCommand.publish(new CommandSourceStack(world.server), 25565, false, GameType.SURVIVAL));

        world.startMatch(UUID.randomUUID(), "tame_wolf");
        assertEquals("[seed redacted]", world.server.fillSystemReport(new SystemReport()).getDetail("World Seed"));
        assertEquals(0, PublishCommand.publish(new CommandSourceStack(world.server), 25565, false, GameType.SURVIVAL));
    }

    @Test
    void aSpectatorOpensAContainerWithItsLoot() {
        var key = ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("chests/village/village_weaponsmith"));
        RandomizableContainerBlockEntity chest = new RandomizableContainerBlockEntity(world.server.overworld(), key);
        // A survival player's canOpen call leaves the loot table unrolled, while the same call as
        // a spectator unpacks it.
        chest.canOpen(world.player);
        assertNotNull(chest.getLootTable());

        world.player.setGameMode(GameType.SPECTATOR);
        chest.canOpen(world.player);
        assertNull(chest.getLootTable());
    }
}
