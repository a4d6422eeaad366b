// Stand-in for Minecraft's RemotePlayer: only what draftout uses.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

/** Another player, as the server's packets show it to this client. */
public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level) {
        super(level);
    }
}
