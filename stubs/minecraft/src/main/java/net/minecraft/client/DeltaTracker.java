// Stand-in for Minecraft's DeltaTracker: only what draftout uses.
package net.minecraft.client;

/** How far the game is between two ticks. */
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame);
}
