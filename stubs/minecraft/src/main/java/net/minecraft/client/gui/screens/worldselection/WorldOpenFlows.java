// Stand-in for Minecraft's WorldOpenFlows: only what draftout uses.
package net.minecraft.client.gui.screens.worldselection;

/** Only the type; the stand-in's client opens no world. */
public class WorldOpenFlows {
}
