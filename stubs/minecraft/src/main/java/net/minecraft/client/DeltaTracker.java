// Stand-in for Minecraft's DeltaTracker: only what draftout uses.
package net.minecraft.client;

/** How far the game is between two ticks. */
public interface DeltaTracker {
    /** A whole tick on: the host moves entities by whole steps. */
    DeltaTracker ONE = ignoreFrozenGame -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame);
}
