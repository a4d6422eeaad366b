// Stand-in for Minecraft's SoundEvent: only what draftout uses.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound's id only; the stand-in plays nothing. */
public record SoundEvent(Identifier location) {
}
