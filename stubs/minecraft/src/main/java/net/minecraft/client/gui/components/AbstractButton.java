// Stand-in for Minecraft's AbstractButton: only what draftout uses.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A widget pressed by a click or by the selection keys. */
public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress(InputWithModifiers input);

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        this.onPress(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!this.isActive() || !event.isSelection()) return false;
        this.playDownSound(Minecraft.getInstance().getSoundManager());
        this.onPress(event);
        return true;
    }

    /**
     * The body is empty, so nothing is narrated, where the game's buttons read their message out.
     */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
