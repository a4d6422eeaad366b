/*
 * Takes a lobby code in a centred text box, with join and back buttons under it. Join trims the
 * code and calls setPreviousScreen on the connection, in that order. It then sends the join
 * request and opens a loading screen with this screen as its parent.
 */
package com.calberia.draftout.client.gui.ranked.screen.lobby;

import com.calberia.draftout.I18N;
import com.calberia.draftout.client.gui.ranked.screen.DraftoutOverlayScreen;
import com.calberia.draftout.client.gui.ranked.screen.LockoutWaitingScreen;
import com.calberia.draftout.websocket.ServerConnection;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;

/** Asks for a lobby's code and asks the backend to join it. */
public class EnterLobbyCodeScreen extends DraftoutOverlayScreen {
    private static final int WIDTH = 150;
    private static final int HEIGHT = 20;

    private EditBox codeBox;

    public EnterLobbyCodeScreen(Screen previousScreen) {
        super(I18N.of("screen.draftout.join_lobby.title"), previousScreen);
    }

    @Override
    protected void init() {
        // The box fills the 20 px just above mid-height; join is 4 px below the middle and back
        // follows 28 px below it.
        codeBox = new EditBox(font, width / 2 - WIDTH / 2, height / 2 - HEIGHT, WIDTH, HEIGHT, Component.empty());
        // Codes are capped at 16 characters.
        codeBox.setMaxLength(16);
        addRenderableWidget(codeBox);
        setInitialFocus(codeBox);
        addRenderableWidget(Button.builder(I18N.of("button.draftout.join_lobby"), button -> join())
                .bounds(width / 2 - WIDTH / 2, height / 2 + 4, WIDTH, HEIGHT).build());
        addRenderableWidget(Button.builder(I18N.of("button.draftout.back"), button -> onClose())
                .bounds(width / 2 - WIDTH / 2, height / 2 + 8 + HEIGHT, WIDTH, HEIGHT).build());
    }

    private void join() {
        ServerConnection.getInstance().setPreviousScreen();
        // The trimmed code is sent as it is, even when it is empty.
        ServerConnection.getInstance().sendLobbyJoin(codeBox.getValue().trim());
        minecraft.setScreen(new LockoutWaitingScreen(I18N.of("screen.draftout.loading.title"), this));
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractRenderState(graphics, mouseX, mouseY, a);
        graphics.centeredText(font, title, width / 2, height / 2 - HEIGHT - 14, 0xFFFFFFFF);
    }
}
