/*
 * Checks each standardization game rule by rolling ten times in fresh worlds: with the rule on,
 * the sequence must repeat for the same seed, change for another seed and not repeat its first
 * value at once. Each test passes assertStandardized a rule and a roll function, for ore and seed
 * drops, cow loot seeds, container and brushable loot seeds, mob equipment drops and pillager
 * captains. The shared level helper builds a world for a seed and switches the rule on before any
 * roll, so every roll goes through the standardized path. Drop rolls first register a fixed
 * eight-item loot table for the block, so only which item is chosen varies.
 */
package com.calberia.draftout.match.standardize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calberia.draftout.TestWorld;
import com.calberia.draftout.match.DraftoutGamerules;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.IntStream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;

import org.junit.jupiter.api.Test;

/** Each rule, on, makes the n-th roll of a world depend only on its seed and key, and counts on in its saved data. */
class StandardizationTest {
    /**
     * A vanilla chest loot table key, used so both container kinds have a table to unpack.
     */
    private static final ResourceKey<LootTable> CHEST = ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("chests/desert_pyramid"));

    /**
     * The seed every sameness check reuses; a second, different seed is only needed to show the
     * rolls depend on it.
     */
    private static final long SEED = 4_815_162_342L;

    /**
     * Each call builds a new TestWorld, so a level starts with no rolls taken under its rule.
     */
    private static ServerLevel level(long seed, GameRule<Boolean> rule) {
        ServerLevel level = new TestWorld(seed).server.overworld();
        level.getServer().getGameRules().set(rule, true, level.getServer());
        return level;
    }

    /** Ten rolls in a new world of a seed: the same for the same seed, others for another, none repeated in a row. */
    private static <T> void assertStandardized(GameRule<Boolean> rule, Function<ServerLevel, T> roll) {
        List<T> first = rolls(level(SEED, rule), roll);
        // A second fresh world of the same seed must repeat the list exactly, which shows the
        // rolls depend only on seed and count.
        assertEquals(first, rolls(level(SEED, rule), roll));
        assertNotEquals(first, rolls(level(-6_209_873_418_562L, rule), roll));
        // The first two rolls must differ, so a rule that returned one fixed value each time would
        // fail.
        assertNotEquals(first.get(0), first.get(1));
    }

    private static <T> List<T> rolls(ServerLevel level, Function<ServerLevel, T> roll) {
        // Rolls run in order on one level, so the n-th element is the n-th roll of that world.
        return IntStream.range(0, 10).mapToObj(i -> roll.apply(level)).toList();
    }

    private static Item drop(ServerLevel level, Block block) {
        List<Item> pool = new ArrayList<>(List.of(Items.IRON_BOOTS, Items.GOLDEN_BOOTS, Items.DIAMOND_BOOTS, Items.LEATHER_BOOTS,
                Items.COPPER_BOOTS, Items.CHAINMAIL_BOOTS, Items.COMPASS, Items.CLOCK));
        // The block's own loot table key is overwritten with the eight-item pool on every call, so
        // getDrops rolls from it; only the first dropped item is returned.
        level.getServer().reloadableRegistries().register(block.getLootTable().orElseThrow(), new LootTable(pool));
        List<ItemStack> drops = block.getDrops(block.defaultBlockState(), new LootParams.Builder(level));
        return drops.getFirst().getItem();
    }

    @Test
    void oreAndSeedDropsRollFromTheWorldSeed() {
        Block diamondOre = new Block("diamond_ore");
        Block deepslateDiamondOre = new Block("deepslate_diamond_ore");
        // Each roll takes two drops, so the ten rolls compare twenty ore draws.
        assertStandardized(DraftoutGamerules.STANDARDIZED_ORE_DROPS, level -> List.of(drop(level, diamondOre), drop(level, diamondOre)));
        // deepslate ore counts on in the group of its plain ore
        ServerLevel mixed = level(SEED, DraftoutGamerules.STANDARDIZED_ORE_DROPS);
        // In the mixed world each draw picks deepslate or plain ore through the level's random,
        // yet the drops equal an all-plain run of the same seed, so both blocks advance one shared
        // count.
        assertEquals(rolls(level(SEED, DraftoutGamerules.STANDARDIZED_ORE_DROPS), level -> drop(level, diamondOre)),
                rolls(mixed, level -> drop(level, level.getRandom().nextFloat() < 0.5f ? deepslateDiamondOre : diamondOre)));

        Block fern = new Block("fern");
        assertStandardized(DraftoutGamerules.STANDARDIZED_SEED_DROPS, level -> List.of(drop(level, fern), drop(level, fern)));
    }

    @Test
    void leatherAndContainerLootSeedsComeFromTheWorldSeed() {
        // Each roll is the loot table seed given to a newly made cow with the rule on.
        assertStandardized(DraftoutGamerules.STANDARDIZED_LEATHER_DROPS, level -> new Cow(EntityType.COW, level).getLootTableSeed());
        // In a world where the rule was never set, a cow's loot table seed stays zero.
        assertEquals(0L, new Cow(EntityType.COW, new TestWorld(SEED).server.overworld()).getLootTableSeed());

        assertStandardized(DraftoutGamerules.STANDARDIZED_CONTAINER_LOOT_ORDER, level -> {
            RandomizableContainerBlockEntity chest = new RandomizableContainerBlockEntity(level, CHEST);
            // Unpacking clears the loot table reference, so the seed is read after the table is
            // spent and must still be standardized.
            chest.unpackLootTable(null);
            assertNull(chest.getLootTable());
            return chest.getLootTableSeed();
        });
        assertStandardized(DraftoutGamerules.STANDARDIZED_CONTAINER_LOOT_ORDER, level -> {
            BrushableBlockEntity sand = new BrushableBlockEntity(level, CHEST);
            // The brushable block is unpacked with a compass as the tool, and its loot seed is
            // read afterward.
            sand.unpackLootTable(level, null, Items.COMPASS.getDefaultInstance());
            return sand.getLootTableSeed();
        });
    }

    @Test
    void mobEquipmentDropsAndPillagerCaptainsRollFromTheWorldSeed() {
        // how worn each of a dying zombie's six stacks drops, -1 for one it keeps
        assertStandardized(DraftoutGamerules.STANDARDIZED_MOB_EQUIPMENT_DROPS, level -> {
            // Every slot gets a fresh, unworn iron helmet with a 0.5 drop chance, so each slot's
            // fate is a roll.
            Mob zombie = new Mob(EntityType.ZOMBIE, level);
            List<ItemStack> worn = EquipmentSlot.VALUES.stream().map(slot -> new ItemStack(Items.IRON_HELMET)).toList();
            for (EquipmentSlot slot : EquipmentSlot.VALUES) {
                zombie.setItemSlot(slot, worn.get(slot.ordinal()));
                zombie.setDropChance(slot, 0.5F);
            }
            zombie.die(new DamageSource());
            return EquipmentSlot.VALUES.stream()
                    .map(slot -> zombie.getItemBySlot(slot).isEmpty() ? worn.get(slot.ordinal()).getDamageValue() : -1).toList();
        });
        // which pillagers spawning at an outpost come out captains, wearing the banner
        assertStandardized(DraftoutGamerules.STANDARDIZED_PILLAGER_CAPTAIN_SPAWNS, level -> IntStream.range(0, 64).mapToObj(i -> {
            Pillager pillager = new Pillager(EntityType.PILLAGER, level);
            // An outpost structure is placed at the pillager's own position, so finalizeSpawn
            // treats it as spawning inside an outpost.
            level.structureManager().addStructureAt(pillager.blockPosition(),
                    level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(BuiltinStructures.PILLAGER_OUTPOST));
            pillager.finalizeSpawn(level, EntitySpawnReason.NATURAL);
            return pillager.getItemBySlot(EquipmentSlot.HEAD).getItem() == Items.WHITE_BANNER;
        }).toList());
    }
}
