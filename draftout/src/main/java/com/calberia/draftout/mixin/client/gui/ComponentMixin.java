/*
 * Injects at the return of Component.copy and copies the warden-rank outline flag from the source
 * component onto the returned copy.
 */
package com.calberia.draftout.mixin.client.gui;

import com.calberia.draftout.client.gui.ranked.elements.WardenRankComponent;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Carries the outline flag over to the result of {@link Component#copy()},
 * so copies of an outlined component stay outlined.
 */
@Mixin(Component.class)
public interface ComponentMixin {
    @Inject(method = "copy", at = @At("RETURN"))
    private void onCopy(CallbackInfoReturnable<MutableComponent> cir) {
        // When from(...) yields null, or the flag is unset, the copy is left exactly as vanilla
        // built it.
        WardenRankComponent self = WardenRankComponent.from(this);
        if (self != null && self.draftout$hasOutline()) {
            // The copy's flag is only ever set here, never cleared, and nothing is set if its
            // wrapper comes back null.
            WardenRankComponent copy = WardenRankComponent.from(cir.getReturnValue());
            if (copy != null) copy.draftout$setOutline(true);
        }
    }
}
