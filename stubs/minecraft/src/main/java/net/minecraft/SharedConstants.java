// Stand-in for Minecraft's SharedConstants: only what draftout uses.
package net.minecraft;

/** The stand-in's version: its protocol number is its own, that only its own recordings carry. */
public final class SharedConstants {
    private static final WorldVersion CURRENT_VERSION = new WorldVersion.Simple("26.1", 1);

    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        return CURRENT_VERSION;
    }
}
