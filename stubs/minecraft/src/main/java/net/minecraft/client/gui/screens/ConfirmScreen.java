// Stand-in for Minecraft's ConfirmScreen: only what draftout uses.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.network.chat.Component;

/** A question with a yes and a no button that answer the callback. */
public class ConfirmScreen extends Screen {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;

    protected final BooleanConsumer callback;
    private final Component message;
    private final Component yesButton;
    private final Component noButton;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yesButton,
                         Component noButton) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yesButton = yesButton;
        this.noButton = noButton;
    }

    /** The message above the two buttons. */
    @Override
    protected void init() {
        MultiLineTextWidget text = new MultiLineTextWidget(this.message, this.font).setMaxWidth(this.width - 50);
        text.setPosition((this.width - text.getWidth()) / 2, 70);
        this.addRenderableOnly(text);
        // A fixed row in this stub; Minecraft moves the buttons lower when a long message needs
        // the room.
        int y = this.height / 6 + 96;
        this.addRenderableWidget(Button.builder(this.yesButton, button -> this.callback.accept(true))
                .bounds(this.width / 2 - BUTTON_WIDTH - 4, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        this.addRenderableWidget(Button.builder(this.noButton, button -> this.callback.accept(false))
                .bounds(this.width / 2 + 4, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
    }

    @Override
    public void onClose() {
        this.callback.accept(false);
    }
}
