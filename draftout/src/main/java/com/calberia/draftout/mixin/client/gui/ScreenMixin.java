/*
 * Draws the queue info overlay after every screen has extracted its render state, tooltips and
 * subtitles included.
 */
package com.calberia.draftout.mixin.client.gui;

import com.calberia.draftout.client.gui.ranked.elements.QueueInfoRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public class ScreenMixin {
    @Inject(method = "extractRenderStateWithTooltipAndSubtitles", at = @At("TAIL"))
    public void renderQueueInfo(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // This runs for every Screen subclass with no condition; whether anything appears is up to
        // QueueInfoRenderer.
        QueueInfoRenderer.render(graphics);
    }
}
