/*
 * In a match world, the death screen's exit button is made unusable in two ways. The second
 * addRenderableWidget call in init (ordinal 1) gets an inert button labelled "-" instead of its
 * widget. Each tick, the shadowed exitToTitleButton is also deactivated. Outside a match world
 * both hooks leave vanilla behaviour untouched.
 */
package com.calberia.draftout.mixin.client.gui;

import com.calberia.draftout.match.data.MatchData;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DeathScreen.class)
public class DeathScreenMixin {
    @Shadow private @Nullable Button exitToTitleButton;

    @ModifyArg(
            method = "init",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/DeathScreen;addRenderableWidget(Lnet/minecraft/client/gui/components/events/GuiEventListener;)Lnet/minecraft/client/gui/components/events/GuiEventListener;",
                    ordinal = 1
            )
    )
    public GuiEventListener draftout$removeTitleScreenButton(GuiEventListener widget) {
        if (!MatchData.isInMatchWorld()) {
            return widget;
        }

        // The cast through Object is the usual mixin way to reach the target instance's width and
        // height.
        DeathScreen screen = (DeathScreen) (Object) this;

        // The replacement's click handler does nothing. Its bounds are 200x20, centred
        // horizontally at a quarter of the height plus 96. For example, on an 854x480 screen it
        // sits at x = 327, y = 216.
        return Button.builder(
                        Component.literal("-"),
                        button -> {
                        }
                )
                .bounds(
                        screen.width / 2 - 100,
                        screen.height / 4 + 96,
                        200,
                        20
                )
                .build();
    }

    @Inject(method = "tick", at = @At("TAIL"))
    public void draftout$tick(CallbackInfo ci) {
        // This runs every tick, so the button is forced inactive again even if something
        // re-enables it. The field is nullable, so it is checked first. The button stays visible
        // but cannot be clicked.
        if (MatchData.isInMatchWorld() && this.exitToTitleButton != null) {
            this.exitToTitleButton.active = false;
            return;
        }
    }
}
