// Stand-in for Minecraft's PauseScreen: only what draftout uses.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** The game menu that escape opens in game: Back to Game closes it. */
public class PauseScreen extends Screen {
    public PauseScreen(boolean showPauseMenu) {
        // showPauseMenu is ignored here; the real screen shows no menu buttons when it is false.
        super(Component.translatable("menu.game"));
    }

    @Override
    protected void init() {
        this.addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"), button -> this.minecraft.setScreen(null))
                .bounds(this.width / 2 - 102, this.height / 4 - 16, 204, 20).build());
    }
}
