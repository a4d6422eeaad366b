package com.calberia.draftout.lockout.texture;

/** A goal whose icon cycles through several textures, each for the configured cycle speed. */
public interface CycleTexturesProvider extends CustomTextureRenderer {
}
