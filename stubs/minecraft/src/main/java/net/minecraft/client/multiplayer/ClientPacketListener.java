// Stand-in for Minecraft's ClientPacketListener: only what draftout uses.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;

/** The client's end of the connection in play: it applies the server's packets. */
public class ClientPacketListener implements ClientGamePacketListener {
    @Override
    public void handleSetHealth(ClientboundSetHealthPacket packet) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        player.setHealth(packet.getHealth());
        player.getFoodData().setFoodLevel(packet.getFood());
        player.getFoodData().setSaturation(packet.getSaturation());
    }

    /** Sends a chat message to the server the client plays on: the host's worlds are singleplayer, it goes nowhere. */
    public void sendChat(String message) {
    }
}
