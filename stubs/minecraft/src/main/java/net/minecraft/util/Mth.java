// Stand-in for Minecraft's Mth: only what draftout uses.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static double clamp(double value, double min, double max) {
        return Math.min(Math.max(value, min), max);
    }

    /** An angle in degrees as a byte: 256 steps to a full turn. */
    public static byte packDegrees(float degrees) {
        return (byte) Math.floor(degrees * 256.0F / 360.0F);
    }
}
