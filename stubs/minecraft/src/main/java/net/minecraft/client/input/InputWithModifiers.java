// Stand-in for Minecraft's InputWithModifiers: only what draftout uses.
package net.minecraft.client.input;

/** A key or mouse button input, what presses a button. */
public interface InputWithModifiers {
}
