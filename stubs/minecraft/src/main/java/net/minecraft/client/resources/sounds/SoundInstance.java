// Stand-in for Minecraft's SoundInstance: only what draftout uses.
package net.minecraft.client.resources.sounds;

/** Only the type; the stand-in plays no sound. */
public interface SoundInstance {
}
