// Stand-in for Minecraft's BundlePacket: only what draftout uses.
package net.minecraft.network.protocol;

import java.util.List;

import net.minecraft.network.PacketListener;

/** Packets sent together, to be handled as one. */
public abstract class BundlePacket<T extends PacketListener> implements Packet<T> {
    private final List<Packet<? super T>> packets;

    protected BundlePacket(List<Packet<? super T>> packets) {
        // The list is copied here, unlike Minecraft, which keeps the Iterable it is given.
        this.packets = List.copyOf(packets);
    }

    public final Iterable<Packet<? super T>> subPackets() {
        return this.packets;
    }
}
