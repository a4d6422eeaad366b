// Stand-in for Minecraft's NarrationElementOutput: only what draftout uses.
package net.minecraft.client.gui.narration;

/** Only the type; the stand-in has no narrator. */
public interface NarrationElementOutput {
}
