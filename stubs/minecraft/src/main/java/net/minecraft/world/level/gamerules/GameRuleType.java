// Stand-in for Minecraft's GameRuleType: only what draftout uses.
package net.minecraft.world.level.gamerules;

public enum GameRuleType {
    BOOL
}
