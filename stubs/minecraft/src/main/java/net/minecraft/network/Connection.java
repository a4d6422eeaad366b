// Stand-in for Minecraft's Connection: only what draftout uses.
package net.minecraft.network;

import io.netty.channel.ChannelFutureListener;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

import org.jspecify.annotations.Nullable;

/**
 * One end of a connection. The host opens no channel: what is sent goes nowhere, except on the integrated server's end
 * for its own player, whose packets the client's listener applies on the client thread.
 */
public class Connection {
    private final PacketFlow receiving;
    private @Nullable PacketListener peerListener;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    /** The integrated server's end of its own player's connection, joined in this process to the client's listener. */
    public static Connection connectToLocalClient(PacketListener clientListener) {
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        connection.peerListener = clientListener;
        return connection;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void send(Packet<?> packet, @Nullable ChannelFutureListener listener, boolean flush) {
        PacketListener peer = this.peerListener;
        if (peer != null) Minecraft.getInstance().execute(() -> ((Packet) packet).handle(peer));
    }
}
