// Stand-in for Minecraft's ServerPlayer: only what draftout uses.
package net.minecraft.server.level;

public class ServerPlayer {
}
