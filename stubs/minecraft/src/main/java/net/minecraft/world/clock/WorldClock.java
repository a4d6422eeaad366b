// Stand-in for Minecraft's WorldClock: only what draftout uses.
package net.minecraft.world.clock;

/** A clock of the world, an entry of the world's clock registry. */
public final class WorldClock {
}
