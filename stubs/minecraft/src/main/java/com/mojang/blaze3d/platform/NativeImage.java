// Stand-in for Mojang's NativeImage: only what draftout uses.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** An image's pixels as ARGB ints, read with javax.imageio. */
public class NativeImage {
    private final int width;
    private final int height;
    private final int[] pixels;

    private NativeImage(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    /** A new image of that size, every pixel clear. */
    public NativeImage(int width, int height, boolean useCalloc) {
        this(width, height, new int[width * height]);
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("not an image");
        int width = image.getWidth();
        int height = image.getHeight();
        return new NativeImage(width, height, image.getRGB(0, 0, width, height, null, 0, width));
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * No bounds check: an x past the width reads the next row, where Minecraft throws.
     */
    public int getPixel(int x, int y) {
        return this.pixels[y * this.width + x];
    }

    public void setPixel(int x, int y, int color) {
        this.pixels[y * this.width + x] = color;
    }

    /** Copies the other image's pixels into this one, which has the same size. */
    public void copyFrom(NativeImage other) {
        System.arraycopy(other.pixels, 0, this.pixels, 0, this.pixels.length);
    }
}
