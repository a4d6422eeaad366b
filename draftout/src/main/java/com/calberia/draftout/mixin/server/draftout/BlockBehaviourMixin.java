package com.calberia.draftout.mixin.server.draftout;

import com.calberia.draftout.match.DraftoutGamerules;
import com.calberia.draftout.match.standardize.ore.OreHelper;
import com.calberia.draftout.match.standardize.seed.SeedHelper;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockBehaviour.class)
public abstract class BlockBehaviourMixin {
    @Shadow
    public abstract Optional<ResourceKey<LootTable>> getLootTable();

    /**
     * Replaces vanilla block drops with a seeded roll of the same loot table, for ore and
     * grass-seed tables only. Blocks with no loot table, other tables, or a disabled gamerule fall
     * through to vanilla.
     */
    @Inject(method = "getDrops", at = @At("HEAD"), cancellable = true)
    private void standardizeBlockDrops(BlockState blockState, LootParams.Builder lootParams, CallbackInfoReturnable<List<ItemStack>> cir) {
        Optional<ResourceKey<LootTable>> lootTableKeyOptional = this.getLootTable();
        if (lootTableKeyOptional.isEmpty()) return;
        ResourceKey<LootTable> lootTableKey = lootTableKeyOptional.get();
        ServerLevel level = lootParams.getLevel();
        long seed;

        if (OreHelper.isOre(lootTableKey)) {
            // The gamerule is checked before attempt(), so attempt() only runs when the rule is
            // on.
            if (!level.getServer().getGameRules().get(DraftoutGamerules.STANDARDIZED_ORE_DROPS)) return;
            seed = OreHelper.attempt(level, lootTableKey);
        } else if (SeedHelper.isSeedGrass(lootTableKey)) {
            if (!level.getServer().getGameRules().get(DraftoutGamerules.STANDARDIZED_SEED_DROPS)) return;
            seed = SeedHelper.attempt(level);
        } else {
            return;
        }

        // The block state is added here because the BLOCK param set needs it.
        LootParams params = lootParams.withParameter(LootContextParams.BLOCK_STATE, blockState).create(LootContextParamSets.BLOCK);
        LootTable lootTable = level.getServer().reloadableRegistries().getLootTable(lootTableKey);
        // Setting the return value cancels vanilla getDrops, so the drops come only from this
        // seeded roll.
        cir.setReturnValue(lootTable.getRandomItems(params, seed));
    }
}
