/*
 * Turns game events into goal completions for the running lockout. Each public hook builds a
 * predicate over goals from its event and hands it to complete. complete does nothing unless
 * MatchData's lockout is running; otherwise it completes, for the acting player, every goal on the
 * board that is still open and matches.
 */
package com.calberia.draftout.server.handlers;

import com.calberia.draftout.Lockout;
import com.calberia.draftout.lockout.Goal;
import com.calberia.draftout.lockout.goals.status_effect.GetXStatusEffectsGoal;
import com.calberia.draftout.lockout.interfaces.MineBlockGoal;
import com.calberia.draftout.lockout.interfaces.TameAnimalGoal;
import com.calberia.draftout.lockout.interfaces.WearArmorGoal;
import com.calberia.draftout.match.data.MatchData;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** Completes the goals of the running race from the game events their rules name. */
public class GoalCompletionHandler {
    public static void afterBlockBreak(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity) {
        // Goals list items, so the broken block is compared through its item form.
        Item item = state.getBlock().asItem();
        if (player instanceof ServerPlayer serverPlayer)
            complete(serverPlayer, goal -> goal instanceof MineBlockGoal mine && mine.getItems().contains(item));
    }

    public static void onEquipmentChange(LivingEntity entity, EquipmentSlot slot, ItemStack previous, ItemStack current) {
        // Checks the whole inventory, not just the changed slot, so any equipment change may
        // complete an armour goal that the current outfit satisfies.
        if (entity instanceof ServerPlayer player)
            complete(player, goal -> goal instanceof WearArmorGoal wear && wear.satisfiedBy(player.getInventory()));
    }

    public static void onServerTick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Counted every tick for every player, e.g. a player with 3 active effects completes
            // any open goal whose amount is 3 or less.
            int effects = player.getActiveEffects().size();
            complete(player, goal -> goal instanceof GetXStatusEffectsGoal status && effects >= status.getAmount());
        }
    }

    public static void onTame(ServerPlayer player, EntityType<?> animal) {
        complete(player, goal -> goal instanceof TameAnimalGoal tame && tame.getAnimals().contains(animal));
    }

    private static void complete(ServerPlayer player, Predicate<Goal> rule) {
        Lockout lockout = MatchData.getLockout();
        if (!Lockout.isLockoutRunning(lockout)) return;
        for (Goal goal : lockout.getBoard().getGoals()) {
            // Completed goals are skipped, so a repeated event such as the per-tick effect check
            // completes a goal only once.
            if (!goal.isCompleted() && rule.test(goal)) lockout.completeGoal(goal, player);
        }
    }
}
