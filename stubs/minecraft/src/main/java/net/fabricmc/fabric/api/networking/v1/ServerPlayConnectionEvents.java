// Stand-in for Fabric API's ServerPlayConnectionEvents: only what draftout uses.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
    /**
     * Fabric's init and disconnect connection events are absent here.
     */
    public static final Event<Join> JOIN = new Event<>(listeners -> (handler, sender, server) ->
            listeners.forEach(listener -> listener.onPlayReady(handler, sender, server)));

    private ServerPlayConnectionEvents() {
    }

    public interface Join {
        void onPlayReady(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server);
    }
}
