// Stand-in for Minecraft's Connection: only what draftout uses.
package net.minecraft.network;

import io.netty.channel.ChannelFutureListener;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

import org.jspecify.annotations.Nullable;

/** One end of a connection. The host opens no channel: what is sent goes nowhere. */
public class Connection {
    private final PacketFlow receiving;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    public void send(Packet<?> packet, @Nullable ChannelFutureListener listener, boolean flush) {
    }
}
