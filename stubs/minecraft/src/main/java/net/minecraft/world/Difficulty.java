// Stand-in for Minecraft's Difficulty: only what draftout uses.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
