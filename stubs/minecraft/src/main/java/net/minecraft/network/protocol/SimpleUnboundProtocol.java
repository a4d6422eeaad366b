// Stand-in for Minecraft's SimpleUnboundProtocol: only what draftout uses.
package net.minecraft.network.protocol;

import io.netty.buffer.ByteBuf;

import java.util.function.Function;

import net.minecraft.network.PacketListener;
import net.minecraft.network.ProtocolInfo;

/** A protocol not yet bound to the registries of a world. */
public interface SimpleUnboundProtocol<T extends PacketListener, B extends ByteBuf> {
    ProtocolInfo<T> bind(Function<ByteBuf, B> decorator);
}
