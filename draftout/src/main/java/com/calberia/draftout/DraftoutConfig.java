package com.calberia.draftout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** The player's settings for the mod, kept in {@code config/draftout.json} in the game folder. */
public class DraftoutConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static DraftoutConfig instance;

    public BoardPosition boardPosition = BoardPosition.LEFT;
    /** How long a goal icon that cycles shows each texture, in ms. */
    public int cycleSpeed = 1000;
    public float boardScale = 1.0f;
    public GoalColorLayer goalColorLayer = GoalColorLayer.BEHIND;
    public float goalColorOpacity = 0.5f;
    /** Whether old match worlds are deleted when a new one is made. */
    public boolean worldBopperEnabled = false;
    public int worldsToKeep = 5;

    /**
     * Loaded lazily on first use. Later calls return the same object, which save writes back.
     */
    public static synchronized DraftoutConfig getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("draftout.json");
    }

    private static DraftoutConfig load() {
        try {
            if (Files.exists(file())) {
                // Gson gives null for an empty file, so that case also falls through to the
                // defaults.
                DraftoutConfig config = GSON.fromJson(Files.readString(file()), DraftoutConfig.class);
                if (config != null) return config;
            }
        } catch (IOException | RuntimeException e) {
            Lockout.error("Could not read the Draftout settings", e);
        }
        return new DraftoutConfig();
    }

    public static synchronized void save() {
        try {
            // Creates the config folder if it does not exist yet.
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(getInstance()));
        } catch (IOException e) {
            Lockout.error("Could not save the Draftout settings", e);
        }
    }

    public enum BoardPosition {
        LEFT,
        RIGHT
    }

    public enum GoalColorLayer {
        BEHIND,
        IN_FRONT
    }
}
