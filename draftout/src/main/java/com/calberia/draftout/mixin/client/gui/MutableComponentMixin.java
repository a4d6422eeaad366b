/*
 * Adds a per-instance outline flag to each mutable component, false by default. Its setter returns
 * the same component for chaining.
 */
package com.calberia.draftout.mixin.client.gui;

import com.calberia.draftout.client.gui.ranked.elements.WardenRankComponent;

import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Backs {@link com.calberia.draftout.client.gui.ranked.elements.WardenRankComponent}
 * for all mutable components.
 */
@Mixin(MutableComponent.class)
public abstract class MutableComponentMixin implements WardenRankComponent {
    /**
     * The flag is not part of the component's contents or style; ComponentMixin carries it across
     * copy().
     */
    @Unique private boolean draftout$outline = false;

    @Override
    public boolean draftout$hasOutline() {
        return draftout$outline;
    }

    @Override
    public WardenRankComponent draftout$setOutline(boolean outline) {
        draftout$outline = outline;
        return this;
    }
}
