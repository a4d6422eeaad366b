// Stand-in for Minecraft's DynamicTexture: only what draftout uses.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

/** A texture made from an image in memory; the image is kept. */
public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;

    /**
     * The label is ignored; nothing is uploaded.
     */
    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.pixels = pixels;
    }

    public NativeImage getPixels() {
        return this.pixels;
    }
}
