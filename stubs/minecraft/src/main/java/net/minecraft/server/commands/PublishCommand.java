// Stand-in for Minecraft's PublishCommand: only what draftout uses.
package net.minecraft.server.commands;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.level.GameType;

import org.jspecify.annotations.Nullable;

/** /publish: opens the world to the LAN; the stand-in has no network, so it only answers that it did (1). */
public class PublishCommand {
    public static int publish(CommandSourceStack source, int port, boolean allowCommands, @Nullable GameType gameType) {
        return 1;
    }
}
