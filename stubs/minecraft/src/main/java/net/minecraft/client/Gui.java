// Stand-in for Minecraft's Gui: only what draftout uses.
package net.minecraft.client;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** The in-game overlay; only its chat, its action bar text (shown for 60 ticks) and its tick count. */
public class Gui {
    private final ChatComponent chat = new ChatComponent();
    private int tickCount;
    private @Nullable Component overlayMessage;
    private int overlayMessageTime;

    public ChatComponent getChat() {
        return this.chat;
    }

    public int getGuiTicks() {
        return this.tickCount;
    }

    public void setOverlayMessage(Component message) {
        this.overlayMessage = message;
        this.overlayMessageTime = 60;
    }

    public @Nullable Component getOverlayMessage() {
        return this.overlayMessageTime > 0 ? this.overlayMessage : null;
    }

    public void tick() {
        this.tickCount++;
        if (this.overlayMessageTime > 0) this.overlayMessageTime--;
    }
}
