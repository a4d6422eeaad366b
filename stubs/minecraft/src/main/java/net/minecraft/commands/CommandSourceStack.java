// Stand-in for Minecraft's CommandSourceStack: only what draftout uses.
package net.minecraft.commands;

import net.minecraft.server.MinecraftServer;

public record CommandSourceStack(MinecraftServer server) {
}
