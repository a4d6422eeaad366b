/*
 * Shows a prompt above two buttons centred side by side. Yes asks the shared server connection to
 * send a forfeit and closes the screen, while no only closes it. canForfeit is a public,
 * reassignable static check tied to the match's start time.
 */
package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Lockout;
import com.calberia.draftout.websocket.ServerConnection;

import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

import org.jspecify.annotations.NonNull;

/** Asks whether to forfeit the match; yes sends the forfeit. */
public class ConfirmForfeitScreen extends Screen {
    /** A match can be forfeited once it has run a minute. */
    public static final long FORFEIT_AFTER_MS = 60_000;
    /**
     * True only when Lockout.exists accepts the lockout and FORFEIT_AFTER_MS has passed since its
     * start. A match started at t ms can be forfeited from t + 60000 on.
     */
    public static Function<Lockout, Boolean> canForfeit = lockout ->
            Lockout.exists(lockout) && System.currentTimeMillis() >= lockout.getStartTimeMillis() + FORFEIT_AFTER_MS;

    private static final int BUTTON_WIDTH = 100;
    private static final int BUTTON_HEIGHT = 20;

    public ConfirmForfeitScreen() {
        super(I18N.of("button.draftout.forfeit"));
    }

    @Override
    protected void init() {
        // Yes ends 2 pixels left of centre and no starts 2 pixels right of it, leaving a 4-pixel
        // gap between them.
        addRenderableWidget(Button.builder(I18N.of("button.draftout.yes"), button -> {
            ServerConnection.getInstance().sendForfeit();
            onClose();
        }).bounds(width / 2 - BUTTON_WIDTH - 2, height / 2, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        addRenderableWidget(Button.builder(I18N.of("button.draftout.no"), button -> onClose())
                .bounds(width / 2 + 2, height / 2, BUTTON_WIDTH, BUTTON_HEIGHT).build());
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractRenderState(graphics, mouseX, mouseY, a);
        graphics.centeredText(font, I18N.of("screen.draftout.forfeit.confirm"), width / 2, height / 2 - 20, 0xFFFFFFFF);
    }
}
