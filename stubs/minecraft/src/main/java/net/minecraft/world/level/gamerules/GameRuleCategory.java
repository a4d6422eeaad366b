// Stand-in for Minecraft's GameRuleCategory: only what draftout uses.
package net.minecraft.world.level.gamerules;

public enum GameRuleCategory {
    MISC
}
