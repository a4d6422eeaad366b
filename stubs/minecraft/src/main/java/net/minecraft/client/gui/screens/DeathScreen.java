// Stand-in for Minecraft's DeathScreen: only what draftout uses.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** What draftout's mixin targets; the stand-in has no world to die in. */
public class DeathScreen extends Screen {
    private @Nullable Button exitToTitleButton;

    public DeathScreen(Component title) {
        super(title);
    }

    @Override
    protected void init() {
    }

    @Override
    public void tick() {
    }
}
