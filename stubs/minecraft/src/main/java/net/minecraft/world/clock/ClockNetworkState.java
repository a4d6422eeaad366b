// Stand-in for Minecraft's ClockNetworkState: only what draftout uses.
package net.minecraft.world.clock;

/** A clock's state as sent: its ticks so far, the fraction of the next one, and how fast it runs. */
public record ClockNetworkState(long totalTicks, float partialTick, float rate) {
}
