// Stand-in for Minecraft's SoundManager: only what draftout uses.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** The stand-in has no sound. */
public class SoundManager {
    public void play(SoundInstance sound) {
    }
}
