// Stand-in for Minecraft's Packet: only what draftout uses.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    PacketType<? extends Packet<T>> type();

    /** Hands the packet to its listener; a packet that no stand-in listener takes is dropped. */
    default void handle(T listener) {
    }
}
