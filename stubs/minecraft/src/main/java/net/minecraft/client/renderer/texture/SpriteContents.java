// Stand-in for Minecraft's SpriteContents: only what draftout uses.
package net.minecraft.client.renderer.texture;

/** A sprite's pixels and animation; the stand-in keeps only the animation's position, which draftout sets. */
public class SpriteContents {
    /** Where an animated sprite is in its frames. */
    public static class AnimationState {
        private int frame;
        private int subFrame;
        private boolean isDirty;
    }
}
