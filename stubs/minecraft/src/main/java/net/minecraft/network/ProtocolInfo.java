// Stand-in for Minecraft's ProtocolInfo: only what draftout uses.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;

/** A protocol bound to a world: how its packets are written to and read from bytes. */
public interface ProtocolInfo<T extends PacketListener> {
    StreamCodec<ByteBuf, Packet<? super T>> codec();
}
