/*
 * Before a brushable block unpacks its loot, replaces its stored loot seed with the value
 * LootTablesHelper.attempt returns for this level and loot table. This only happens while the
 * server's standardized container loot gamerule is on; otherwise the block's own seed is used.
 */
package com.calberia.draftout.mixin.server.draftout;

import com.calberia.draftout.match.DraftoutGamerules;
import com.calberia.draftout.match.standardize.loot_tables.LootTablesHelper;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BrushableBlockEntity.class)
public abstract class BrushableBlockEntityMixin {
    @Shadow
    private ResourceKey<LootTable> lootTable;
    @Shadow
    private long lootTableSeed;

    /**
     * Runs at HEAD so the replaced seed is already in place when the rest of unpackLootTable rolls
     * the loot.
     */
    @Inject(method = "unpackLootTable", at = @At("HEAD"))
    private void draftout$standardizeLootSeed(ServerLevel level, LivingEntity player, ItemInstance brush, CallbackInfo ci) {
        if (!level.getServer().getGameRules().get(DraftoutGamerules.STANDARDIZED_CONTAINER_LOOT_ORDER)) return;
        // With no loot table set, there is no key to pass to the helper, so the seed is left
        // unchanged.
        if (this.lootTable != null) {
            this.lootTableSeed = LootTablesHelper.attempt(level, this.lootTable);
        }
    }
}
