package com.calberia.draftout.match;

import com.calberia.draftout.DraftoutConfig;
import com.calberia.draftout.Lockout;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.WorldOptions;

/** Makes the singleplayer worlds of matches and replays, and clears out old ones. */
public final class WorldCreator {
    /** Every world this makes is named with this prefix. */
    public static final String PREFIX = "draftout-";

    /**
     * All of these rules are set together, all on or all off, for each new world.
     */
    private static final List<GameRule<Boolean>> STANDARDIZATION_RULES = List.of(
            DraftoutGamerules.STANDARDIZED_VILLAGER_TRADES,
            DraftoutGamerules.STANDARDIZED_CONTAINER_LOOT_ORDER,
            DraftoutGamerules.STANDARDIZED_PILLAGER_CAPTAIN_SPAWNS,
            DraftoutGamerules.STANDARDIZED_MOB_EQUIPMENT_DROPS,
            DraftoutGamerules.STANDARDIZED_LEATHER_DROPS,
            DraftoutGamerules.STANDARDIZED_ORE_DROPS,
            DraftoutGamerules.STANDARDIZED_SEED_DROPS
    );

    private WorldCreator() {
    }

    private static Path savesDirectory() {
        return FabricLoader.getInstance().getGameDir().resolve("saves");
    }

    /** A world name that no save holds yet: the base, or the base with a number after it. */
    public static String makeUniqueWorldName(String base) {
        String name = base;
        // If base and base-1 both exist, base-2 is returned. Only folders under saves are checked.
        for (int i = 1; Files.exists(savesDirectory().resolve(name)); i++) name = base + "-" + i;
        return name;
    }

    /**
     * Makes a new world with the seed and opens it; its standardization rules are on while {@code standardized}
     * says so. Old Draftout worlds beyond the number to keep are deleted first, if the player asked for that.
     */
    public static void createWorld(String name, long seed, BooleanSupplier standardized) {
        DraftoutConfig config = DraftoutConfig.getInstance();
        // Keeps one fewer than worldsToKeep, leaving room for the world about to be made; 0 or
        // less deletes them all.
        if (config.worldBopperEnabled) deleteOldWorlds(config.worldsToKeep - 1);
        GameRules rules = new GameRules();
        // Read once, so every rule gets the same value.
        boolean on = standardized.getAsBoolean();
        for (GameRule<Boolean> rule : STANDARDIZATION_RULES) rules.set(rule, on, null);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.createWorldOpenFlows().createFreshLevel(name,
                new LevelSettings(name, GameType.SURVIVAL, false, Difficulty.NORMAL, true, rules),
                new WorldOptions(seed, true, false));
    }

    /** Deletes Draftout's worlds, oldest first, until at most {@code keep} are left. */
    static void deleteOldWorlds(int keep) {
        // With no saves folder there is nothing to delete.
        if (!Files.isDirectory(savesDirectory())) return;
        try (Stream<Path> saves = Files.list(savesDirectory())) {
            // Sorted newest first, so everything past the first keep entries is older.
            List<Path> worlds = saves.filter(path -> path.getFileName().toString().startsWith(PREFIX) && Files.isDirectory(path))
                    .sorted(Comparator.comparing(WorldCreator::modified).reversed())
                    .toList();
            // keep is clamped to 0..size. For example, keep 2 of 5 deletes the three oldest.
            for (Path old : worlds.subList(Math.min(Math.max(keep, 0), worlds.size()), worlds.size())) deleteTree(old);
        } catch (IOException e) {
            // A failed delete skips the rest, but world creation still goes ahead.
            Lockout.error("Could not clear old worlds", e);
        }
    }

    private static FileTime modified(Path path) {
        try {
            return Files.getLastModifiedTime(path);
        } catch (IOException e) {
            // A time that cannot be read sorts as oldest, so that world is deleted first.
            return FileTime.fromMillis(0);
        }
    }

    private static void deleteTree(Path root) throws IOException {
        try (Stream<Path> paths = Files.walk(root)) {
            // Reverse path order puts children before their parents, so each folder is empty when
            // it is deleted.
            for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(path);
        }
    }
}
