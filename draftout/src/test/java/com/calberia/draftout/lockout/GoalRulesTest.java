/*
 * Each test starts a race on a fresh world with a few goals, acts as the player directly or by
 * firing Fabric events by hand, and checks whether each goal is completed and by which team and
 * player. JUnit makes a new instance for each test, so the world and player fields are new every
 * time. The AfterEach clears the shared match state that startMatch set.
 */
package com.calberia.draftout.lockout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calberia.draftout.Lockout;
import com.calberia.draftout.TestWorld;
import com.calberia.draftout.client.LockoutBoard;
import com.calberia.draftout.match.data.SessionData;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.HitResult;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import oshi.util.tuples.Pair;

class GoalRulesTest {
    /**
     * One fixed position for block breaks, pearl hits and the Nether teleport.
     */
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private final TestWorld world = new TestWorld(42);
    private final ServerPlayer player = world.player;

    @AfterEach
    void end() {
        TestWorld.endMatch();
    }

    /**
     * Goals keep the order of the strings given to startMatch, so index 0 is the first string.
     */
    private Goal goal(Lockout lockout, int index) {
        return lockout.getBoard().getGoals().get(index);
    }

    private void assertCompletedByTeam(Goal goal) {
        assertTrue(goal.isCompleted(), goal.getId());
        assertSame(world.team, goal.getCompletedTeam());
        assertEquals(player.getUUID(), goal.getCompletedBy());
    }

    @Test
    void theRegistryMakesEachGoalAndRefusesAnUnknownOne() {
        for (String id : GoalRegistry.INSTANCE.getRegisteredGoals()) {
            // Goals with a data generator get data built from ALL_DYES; the rest get the text
            // "null".
            String data = GoalRegistry.INSTANCE.getDataGenerator(id).map(g -> g.generateData(GoalDataGenerator.ALL_DYES)).orElse("null");
            assertEquals(id, GoalRegistry.INSTANCE.newGoal(id, data).getId());
        }
        // Pins the goal count, so adding or removing a registered goal means changing this number.
        assertEquals(6, GoalRegistry.INSTANCE.getRegisteredGoals().size());
        assertThrows(IllegalArgumentException.class, () -> GoalRegistry.INSTANCE.newGoal("fly_to_the_moon", "null"));
        assertEquals("Get 4 Status Effects at once", GoalRegistry.INSTANCE.newGoal("get_n_status_effects_at_once", "4").getGoalName().getString());
    }

    @Test
    void tamingCompletesTheTameGoalOfThatAnimalOnly() {
        Lockout lockout = world.startMatch(UUID.randomUUID(), "tame_wolf", "tame_nautilus");
        // Taming a new animal is enough here; no event is fired by hand.
        new TamableAnimal(EntityType.WOLF, player.level()).tame(player);

        assertCompletedByTeam(goal(lockout, 0));
        assertFalse(goal(lockout, 1).isCompleted());
    }

    @Test
    void fourDifferentArmorMaterialsCompleteWearUniqueArmor() {
        Lockout lockout = world.startMatch(UUID.randomUUID(), "wear_unique_armor");
        // Iron twice makes only three materials, so the goal stays open.
        wear(Items.LEATHER_HELMET, Items.IRON_CHESTPLATE, Items.GOLDEN_LEGGINGS, Items.IRON_BOOTS);
        assertFalse(goal(lockout, 0).isCompleted());
        wear(Items.WHITE_BANNER, Items.IRON_CHESTPLATE, Items.GOLDEN_LEGGINGS, Items.DIAMOND_BOOTS);
        assertFalse(goal(lockout, 0).isCompleted(), "a banner is no helmet");

        // Leather, iron, gold and diamond give four materials, one per slot.
        wear(Items.LEATHER_HELMET, Items.IRON_CHESTPLATE, Items.GOLDEN_LEGGINGS, Items.DIAMOND_BOOTS);
        assertCompletedByTeam(goal(lockout, 0));
    }

    private void wear(Item head, Item chest, Item legs, Item feet) {
        player.setItemSlot(EquipmentSlot.HEAD, head.getDefaultInstance());
        player.setItemSlot(EquipmentSlot.CHEST, chest.getDefaultInstance());
        player.setItemSlot(EquipmentSlot.LEGS, legs.getDefaultInstance());
        player.setItemSlot(EquipmentSlot.FEET, feet.getDefaultInstance());
    }

    @Test
    void miningASpawnerCompletesTheMineGoal() {
        Lockout lockout = world.startMatch(UUID.randomUUID(), "mine_mob_spawner");
        // Fires the after-break event straight to its listeners with no block entity; iron bars
        // must not count, a trial spawner must.
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(player.level(), player, POS, Blocks.IRON_BARS.defaultBlockState(), null);
        assertFalse(goal(lockout, 0).isCompleted());

        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(player.level(), player, POS, Blocks.TRIAL_SPAWNER.defaultBlockState(), null);
        assertCompletedByTeam(goal(lockout, 0));
    }

    @Test
    void theStatusEffectsGoalWantsItsAmountAtOnce() {
        Lockout lockout = world.startMatch(UUID.randomUUID(), "get_n_status_effects_at_once:3");
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 200));
        player.addEffect(new MobEffectInstance(MobEffects.HASTE, 200));
        // The end-of-tick event is fired after each change: with two of the three wanted effects
        // the goal stays open, and the third completes it.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(world.server);
        assertFalse(goal(lockout, 0).isCompleted());

        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200));
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(world.server);
        assertCompletedByTeam(goal(lockout, 0));
    }

    @Test
    void aPearlBetweenOverworldAndNetherCompletesThePearlGoal() {
        Lockout lockout = world.startMatch(UUID.randomUUID(), "pearl_through_nether_portal");
        throwPearl(world.server.overworld());
        assertFalse(goal(lockout, 0).isCompleted());

        // With the player in the Nether, a pearl landing in the Overworld counts; thrown while
        // both were in the Overworld, it did not.
        player.teleport(new net.minecraft.world.level.portal.TeleportTransition(world.server.getLevel(Level.NETHER), POS));
        throwPearl(world.server.overworld());
        assertCompletedByTeam(goal(lockout, 0));
    }

    private void throwPearl(net.minecraft.server.level.ServerLevel level) {
        ThrownEnderpearl pearl = new ThrownEnderpearl(level);
        pearl.setOwner(player);
        // onHit at POS lands the pearl there; setting the owner is what ties it to the player.
        pearl.onHit(new HitResult(POS));
    }

    @Test
    void aCompletedGoalStaysWithTheFirstTeamAndNothingCountsBeforeTheStart() {
        UUID rival = UUID.randomUUID();
        Lockout lockout = world.startMatch(rival, "tame_wolf");
        ServerPlayer bob = TestWorld.player(world.server, "Bob");
        // Giving this player the rival UUID passed to startMatch puts its taming on the rivals'
        // side; it tames first, so the team player's later taming leaves the goal with the rivals.
        bob.setUUID(rival);
        new TamableAnimal(EntityType.WOLF, player.level()).tame(bob);
        new TamableAnimal(EntityType.WOLF, player.level()).tame(player);
        assertSame(world.rivals, goal(lockout, 0).getCompletedTeam());

        // A second race starting 60 s from now replaces only the session's lockout, while the
        // match data and server from startMatch stay; taming before its start must complete
        // nothing.
        Lockout countingDown = new Lockout(new LockoutBoard(List.of(new Pair<>("tame_nautilus", "null"))), List.of(world.team),
                Map.of(player.getUUID(), world.team), System.currentTimeMillis() + 60_000);
        SessionData.lockout(countingDown);
        new TamableAnimal(EntityType.NAUTILUS, player.level()).tame(player);
        assertFalse(goal(countingDown, 0).isCompleted());
    }
}
