// Stand-in for Minecraft's LocalPlayer: only what draftout uses.
package net.minecraft.client.player;

/** Only the type; the stand-in's client is never in a world. */
public class LocalPlayer {
}
