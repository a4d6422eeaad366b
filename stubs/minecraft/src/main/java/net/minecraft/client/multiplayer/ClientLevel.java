// Stand-in for Minecraft's ClientLevel: only what draftout uses.
package net.minecraft.client.multiplayer;

/** Only the type; the stand-in's client is never in a world. */
public class ClientLevel {
}
