// Stand-in for Minecraft's UnboundProtocol: only what draftout uses.
package net.minecraft.network.protocol;

import io.netty.buffer.ByteBuf;

import java.util.function.Function;

import net.minecraft.network.PacketListener;
import net.minecraft.network.ProtocolInfo;

/** A protocol not yet bound to the registries of a world and to the context its packets are read in. */
public interface UnboundProtocol<T extends PacketListener, B extends ByteBuf, C> {
    ProtocolInfo<T> bind(Function<ByteBuf, B> decorator, C context);
}
