// Stand-in for Minecraft's LocalPlayer: only what draftout uses.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

/** The player this client plays. */
public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    /** Shows the message in the client's chat. */
    @Override
    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().gui.getChat().addServerSystemMessage(message);
    }
}
