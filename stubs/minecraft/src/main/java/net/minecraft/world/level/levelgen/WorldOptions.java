// Stand-in for Minecraft's WorldOptions: only what draftout uses.
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
}
