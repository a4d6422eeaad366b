// Stand-in for Minecraft's GameType: only what draftout uses.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
