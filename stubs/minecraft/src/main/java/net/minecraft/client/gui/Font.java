// Stand-in for Minecraft's Font: only what draftout uses.
package net.minecraft.client.gui;

public class Font {
}
