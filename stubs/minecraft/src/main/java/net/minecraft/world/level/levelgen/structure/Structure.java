// Stand-in for Minecraft's Structure: only what draftout uses.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
