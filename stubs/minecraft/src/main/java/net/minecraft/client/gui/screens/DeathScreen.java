// Stand-in for Minecraft's DeathScreen: only what draftout uses.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** Shown when the player dies: respawn, or leave to the title screen. */
public class DeathScreen extends Screen {
    private @Nullable Button exitToTitleButton;

    public DeathScreen(Component title) {
        super(title);
    }

    @Override
    protected void init() {
        // This only closes the screen; the real button also respawns the player.
        this.addRenderableWidget(Button.builder(Component.translatable("deathScreen.respawn"), button -> this.minecraft.setScreen(null))
                .bounds(this.width / 2 - 100, this.height / 4 + 72, 200, 20).build());
        this.exitToTitleButton = Button.builder(Component.translatable("deathScreen.titleScreen"), button -> this.minecraft.setScreen(new TitleScreen()))
                .bounds(this.width / 2 - 100, this.height / 4 + 96, 200, 20).build();
        this.addRenderableWidget(this.exitToTitleButton);
    }

    @Override
    public void tick() {
    }
}
