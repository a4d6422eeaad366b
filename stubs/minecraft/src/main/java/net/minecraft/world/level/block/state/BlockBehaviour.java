// Stand-in for Minecraft's BlockBehaviour: only what draftout uses.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

public abstract class BlockBehaviour {
    private final Optional<ResourceKey<LootTable>> drops;

    protected BlockBehaviour(String id) {
        this.drops = Optional.of(ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("blocks/" + id)));
    }

    public Optional<ResourceKey<LootTable>> getLootTable() {
        return this.drops;
    }

    /** What the block drops: a roll of its loot table with the level's random. */
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        return params.getLevel().getServer().reloadableRegistries().getLootTable(this.drops.orElseThrow())
                .getRandomItems(params.create(LootContextParamSets.BLOCK), params.getLevel().getRandom().nextInt(Integer.MAX_VALUE));
    }
}
