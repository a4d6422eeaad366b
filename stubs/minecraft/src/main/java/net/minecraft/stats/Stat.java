// Stand-in for Minecraft's Stat: only what draftout uses.
package net.minecraft.stats;

public class Stat<T> {
}
