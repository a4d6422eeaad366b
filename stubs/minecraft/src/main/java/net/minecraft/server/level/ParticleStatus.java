// Stand-in for Minecraft's ParticleStatus: only what draftout uses.
package net.minecraft.server.level;

/** How many particles a client shows. */
public enum ParticleStatus {
    /**
     * Only ALL exists here; Minecraft also has DECREASED and MINIMAL.
     */
    ALL
}
