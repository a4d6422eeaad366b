// Stand-in for Minecraft's AbstractTexture: only what draftout uses.
package net.minecraft.client.renderer.texture;

/** Only the type; the stand-in has no GPU. */
public abstract class AbstractTexture {
}
