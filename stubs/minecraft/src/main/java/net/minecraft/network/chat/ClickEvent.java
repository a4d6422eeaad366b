// Stand-in for Minecraft's ClickEvent: only what draftout uses.
package net.minecraft.network.chat;

/** Only the type; no text on the stand-in carries one. */
public interface ClickEvent {
}
