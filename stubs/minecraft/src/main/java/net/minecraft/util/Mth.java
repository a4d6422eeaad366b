// Stand-in for Minecraft's Mth: only what draftout uses.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** An angle in degrees as a byte of 1/256 turns. */
    public static byte packDegrees(float degrees) {
        return (byte) Math.floor(degrees * 256.0F / 360.0F);
    }
}
