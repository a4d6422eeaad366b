// Stand-in for Minecraft's SimpleSoundInstance: only what draftout uses.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** Keeps the sound's id, for logs. */
public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;

    private SimpleSoundInstance(SoundEvent sound) {
        this.sound = sound;
    }

    /**
     * Pitch is ignored, unlike Minecraft.
     */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound);
    }

    @Override
    public String toString() {
        return this.sound.location().toString();
    }
}
