/*
 * Exposes setters for the private frame, sub-frame and dirty fields of a sprite's animation state,
 * so callers can place an animation at a chosen frame.
 */
package com.calberia.draftout.mixin.client.export;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SpriteContents.AnimationState.class)
public interface SpriteAnimationStateAccessor {
    @Accessor("frame")
    void draftout$setFrame(int frame);

    @Accessor("subFrame")
    void draftout$setSubFrame(int subFrame);

    @Accessor("isDirty")
    void draftout$setDirty(boolean dirty);
}
