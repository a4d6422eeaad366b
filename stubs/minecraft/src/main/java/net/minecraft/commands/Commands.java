// Stand-in for Minecraft's Commands: only what draftout uses.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;

/** The server's commands: the stand-in runs none of the game's, it keeps and shows each command given. */
public class Commands {
    private final List<String> performed = new ArrayList<>();

    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command : "/" + command;
        this.performed.add(line);
        System.out.println("[Server] " + line);
    }

    /** The commands given so far, in order. */
    public List<String> performed() {
        return this.performed;
    }
}
