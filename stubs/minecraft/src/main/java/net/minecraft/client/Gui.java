// Stand-in for Minecraft's Gui: only what draftout uses.
package net.minecraft.client;

import net.minecraft.client.gui.components.ChatComponent;

/** The in-game overlay; only its chat and its tick count. */
public class Gui {
    private final ChatComponent chat = new ChatComponent();
    private int tickCount;

    public ChatComponent getChat() {
        return this.chat;
    }

    public int getGuiTicks() {
        return this.tickCount;
    }

    public void tick() {
        this.tickCount++;
    }
}
