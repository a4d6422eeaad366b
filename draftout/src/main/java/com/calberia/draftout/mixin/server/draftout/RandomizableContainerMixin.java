/*
 * Adds seed standardization to every RandomizableContainer on the server. While the standardized
 * container loot gamerule is on, unpackLootTable first sets the container's loot table seed to the
 * value LootTablesHelper.attempt returns for that level and table. Spectator-triggered unpacking
 * also passes through this hook.
 */
package com.calberia.draftout.mixin.server.draftout;

import com.calberia.draftout.match.DraftoutGamerules;
import com.calberia.draftout.match.standardize.loot_tables.LootTablesHelper;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RandomizableContainer.class)
public interface RandomizableContainerMixin extends RandomizableContainer {
    /**
     * Runs at HEAD so the new seed is set before the original method uses it to roll the loot.
     */
    @Inject(method = "unpackLootTable", at = @At("HEAD"))
    private void draftout$standardizeLootSeed(Player player, CallbackInfo ci) {
        Level level = this.getLevel();

        // Client-side levels are skipped, because the gamerule and the helper both need a
        // ServerLevel.
        if (level instanceof ServerLevel serverLevel) {
            if (!serverLevel.getServer().getGameRules().get(DraftoutGamerules.STANDARDIZED_CONTAINER_LOOT_ORDER)) return;
            ResourceKey<LootTable> lootTableKey = this.getLootTable();
            // Containers without a loot table keep their current seed.
            if (lootTableKey != null) {
                this.setLootTableSeed(LootTablesHelper.attempt(serverLevel, lootTableKey));
            }
        }
    }
}
