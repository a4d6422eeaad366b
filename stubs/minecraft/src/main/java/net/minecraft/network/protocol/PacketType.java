// Stand-in for Minecraft's PacketType: only what draftout uses.
package net.minecraft.network.protocol;

import net.minecraft.resources.Identifier;

/** The kind of a packet: which way it goes and its id. */
public record PacketType<T extends Packet<?>>(PacketFlow flow, Identifier id) {
}
