// Stand-in for Minecraft's LevelSettings: only what draftout uses.
package net.minecraft.world.level;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.gamerules.GameRules;

/** What a new world is made with, beside its seed. */
public record LevelSettings(String levelName, GameType gameType, boolean hardcore, Difficulty difficulty, boolean allowCommands,
                            GameRules gameRules) {
}
