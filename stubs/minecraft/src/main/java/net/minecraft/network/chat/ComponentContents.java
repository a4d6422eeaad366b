// Stand-in for Minecraft's ComponentContents: only what draftout uses.
// What a component holds before its siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    String resolve();
}
