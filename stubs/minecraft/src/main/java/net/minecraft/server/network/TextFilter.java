// Stand-in for Minecraft's TextFilter: only what draftout uses.
package net.minecraft.server.network;

/** Checks what a player writes; told when the player leaves. */
public interface TextFilter {
    TextFilter DUMMY = () -> {
    };

    void leave();
}
