// Stand-in for Minecraft's ARGB: only what draftout uses.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {
    }

    public static int color(int alpha, int rgb) {
        return (alpha & 0xFF) << 24 | rgb & 0xFFFFFF;
    }

    public static int alpha(int color) {
        return color >>> 24;
    }

    /** White with the alpha, 0 to 1. */
    public static int white(float alpha) {
        return color(Math.round(alpha * 255.0F), 0xFFFFFF);
    }

    /** The colour with its alpha scaled by the factor, 0 to 1. */
    public static int multiplyAlpha(int color, float factor) {
        return color(Math.round(alpha(color) * factor), color);
    }

    public static int color(int alpha, int red, int green, int blue) {
        return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
    }

    public static int red(int color) {
        return color >> 16 & 0xFF;
    }

    public static int green(int color) {
        return color >> 8 & 0xFF;
    }

    public static int blue(int color) {
        return color & 0xFF;
    }
}
